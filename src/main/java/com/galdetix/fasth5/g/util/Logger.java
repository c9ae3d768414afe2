/*
 * Wraps android.util.Log so debug and info output appears only after setDebugEnabled(true), while
 * an empty or null message is always flagged with an error line under the FastH5 tag. debugEnabled
 * starts false, as an unset static boolean.
 */
package com.galdetix.fasth5.g.util;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

    public static boolean debugEnabled;

    public static void debug(String msg) {
        warnIfEmpty(msg);
        if (debugEnabled) {
            Log.d("FastH5", msg);
        }
    }

    public static void debug(String tag, String msg) {
        warnIfEmpty(msg);
        if (debugEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        Logger.debugEnabled = debugEnabled;
    }

    public static void warnIfEmpty(String msg) {
        if (TextUtils.isEmpty(msg)) {
            Log.e("FastH5", "msg is null or empty");
        }
    }

    public static void info(String tag, String msg) {
        warnIfEmpty(msg);
        if (debugEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void info(String msg) {
        warnIfEmpty(msg);
        if (debugEnabled) {
            Log.i("FastH5", msg);
        }
    }

}
