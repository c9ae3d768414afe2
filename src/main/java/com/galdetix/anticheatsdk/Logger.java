/*
 * Writes all SDK logs under one tag. d() checks AntiCheatClient.isDebug() on each call, so logging
 * follows the current debug flag.
 */
package com.galdetix.anticheatsdk;

import android.text.TextUtils;
import android.util.Log;

/**
 * SDK 日志：debug 日志只在 AntiCheatClient 以 debug 模式初始化时输出，error 日志总是输出
 */
public class Logger {
    private static final String TAG = "AntiCheatSDK";

    public static void d(String... msgs) {
        // Null varargs are ignored instead of reaching TextUtils.join.
        if (!AntiCheatClient.isDebug() || msgs == null) {
            return;
        }
        // Messages are joined with single spaces: d("a", "b") logs "a b".
        Log.d(TAG, TextUtils.join(" ", msgs));
    }

    /**
     * Not gated by debug, and msg and detail are joined with one space.
     */
    public static void e(String msg, String detail) {
        Log.e(TAG, msg + " " + detail);
    }
}
