/*
 * Stand-in for Tencent Bugly crash reporting (com.tencent.bugly.crashreport.CrashReport): it reports
 * no crash, so the channel and user id it is given go nowhere.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public final class CrashReport {
    private CrashReport() {
    }

    public static void setUserId(String id) {
    }

    public static void setAppChannel(Context context, String channel) {
    }

    public static void initCrashReport(Context context) {
    }
}
