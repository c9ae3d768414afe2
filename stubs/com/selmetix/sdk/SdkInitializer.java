// Stand-in for the Sigmob ad network core (com.selmetix.sdk) under the WindAd Sigmob adapters: its start; it logs the app id.
package com.selmetix.sdk;

import android.content.Context;

import com.selmetix.sdk.base.common.logging.SigmobLog;

public class SdkInitializer {

    public static void init(String appId, Context context) {
        SigmobLog.i("Sigmob SDK started for app " + appId);
    }
}
