/*
 * Stand-in for Umeng's common SDK (com.umeng.commonsdk.UMConfigure): keeps the app key and channel
 * it is initialised with.
 */
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static String channel;

    private UMConfigure() {
    }

    /** The stand-in writes no log. */
    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String appkey, String channelName, int type, String pushSecret) {
        if (context == null || appkey == null || appkey.isEmpty()) {
            return;
        }
        appKey = appkey;
        channel = channelName;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannel() {
        return channel;
    }
}
