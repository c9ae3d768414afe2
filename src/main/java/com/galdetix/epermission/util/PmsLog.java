/*
 * Writes debug logs under one tag when enabled or DebugConfig.isDebug is set; a null message
 * prints as "null".
 */
package com.galdetix.epermission.util;

import android.util.Log;

public class PmsLog {
    private static final String TAG = "PermissionSDK";
    public static boolean enabled;

    public static void log(String msg) {
        if (enabled || DebugConfig.isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
