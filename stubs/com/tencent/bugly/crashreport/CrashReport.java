/*
 * Stand-in for Tencent Bugly crash reporting (com.tencent.bugly.crashreport.CrashReport): keeps the
 * channel and user id it is given; initCrashReport marks it started.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {
    private static volatile String userId;
    private static volatile String appChannel;
    private static volatile boolean initialized;

    private CrashReport() {
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setAppChannel(Context context, String channel) {
        appChannel = channel;
    }

    public static void initCrashReport(Context context) {
        if (context != null) {
            initialized = true;
        }
    }

    public static String getUserId() {
        return userId;
    }

    public static String getAppChannel() {
        return appChannel;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
