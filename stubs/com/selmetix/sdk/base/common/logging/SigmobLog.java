// Stand-in for the Sigmob ad network core (com.selmetix.sdk) under the WindAd Sigmob adapters: its log, to the Android log under the tag "sigmob".
package com.selmetix.sdk.base.common.logging;

import android.util.Log;

public class SigmobLog {
    private static final String TAG = "sigmob";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }
}
