/*
 * Stand-in for Umeng's common SDK (com.umeng.commonsdk.UMConfigure): init sets nothing up, as the
 * analytics stand-in sends nothing.
 */
package com.umeng.commonsdk;

import android.content.Context;

public final class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private UMConfigure() {
    }

    /** The stand-in writes no log. */
    public static void setLogEnabled(boolean enabled) {
    }

    public static void init(Context context, String appkey, String channelName, int type, String pushSecret) {
    }
}
