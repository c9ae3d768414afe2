/*
 * Error logging gated by a static flag that stays false until setDebug(true) is called.
 */
package com.galdetix.env.utils;

import android.util.Log;

public class LogUtils {

    private static boolean debug;

    public static void setDebug(boolean debug) {
        LogUtils.debug = debug;
    }

    /**
     * 仅调试模式下输出
     */
    public static void error(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }
}
