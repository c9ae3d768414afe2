/*
 * Wraps android.util.Log with one process-wide debug switch held in a static field. i() uses the
 * fixed tag, while d() and e() take the caller's tag.
 */
package com.zendevan.library1.util;

import android.util.Log;

/**
 * The SDK's log. Info and debug lines are written only after setDebug(true); errors always.
 */
public class UcLog {
    private static final String TAG = "UserCenter";
    /**
     * Starts false, so info and debug lines are dropped until setDebug(true) is called.
     */
    private static boolean debug = false;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void i(String msg) {
        if (debug) {
            // String.valueOf logs a null message as the text "null".
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
