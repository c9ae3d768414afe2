// Stand-in for the Sigmob ad network core (com.selmetix.sdk) under the WindAd Sigmob adapters: its start; it keeps the app id and context.
package com.selmetix.sdk;

import android.content.Context;

import com.selmetix.sdk.base.common.logging.SigmobLog;

public class SdkInitializer {
    private static String appId;
    private static Context context;

    public static void init(String appId, Context context) {
        SdkInitializer.appId = appId;
        SdkInitializer.context = context;
        SigmobLog.i("Sigmob SDK started for app " + appId);
    }
}
