/*
 * Stand-in for Umeng's common SDK (com.umeng.commonsdk.UMConfigure): keeps the app key, channel and
 * device type it is initialised with.
 */
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    private static boolean logEnabled;
    private static volatile boolean initialized;
    private static String appKey;
    private static String channel;
    private static int deviceType;

    private UMConfigure() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String appkey, String channelName, int type, String pushSecret) {
        if (context == null || appkey == null || appkey.isEmpty()) {
            return;
        }
        appKey = appkey;
        channel = channelName;
        deviceType = type;
        initialized = true;
    }

    public static boolean isInit() {
        return initialized;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }

    public static int getDeviceType() {
        return deviceType;
    }
}
