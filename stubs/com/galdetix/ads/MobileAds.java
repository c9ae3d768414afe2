/*
 * Stand-in for the ad SDK's entry (com.galdetix.ads.MobileAds): init keeps the application and
 * answers onSuccess at once (onFail without an application). No plugin is loaded.
 */
package com.galdetix.ads;

import android.app.Application;
import android.content.Context;

import com.we.interfaces.SdkInitListener;

public final class MobileAds {
    private static volatile Context sContext;
    private static volatile boolean sInitialized;

    private MobileAds() {
    }

    public static void init(Application application, boolean debug, SdkInitListener listener, boolean log) {
        if (application == null) {
            if (listener != null) {
                listener.onFail();
            }
            return;
        }
        sContext = application.getApplicationContext();
        sInitialized = true;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
