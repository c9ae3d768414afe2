/*
 * Loads a cold start splash ad into a container the caller supplies, reporting through the
 * caller's listener.
 */
package com.galdetix.proverb.lib.business;

import android.app.Activity;
import android.view.ViewGroup;

import com.galdetix.ads.ad.splash.MobSplashAd;
import com.galdetix.ads.ad.splash.MobSplashAdListenerAdapter;
import com.we.protocal.splash.SplashAdOptions;

public class SplashAdLoader {
    /**
     * SdkManager also passes this as the hot start splash timeout, so both splash paths share the
     * 3000 ms limit.
     */
    public static final int TIMEOUT_MILLIS = 3000;

    public static void loadSplash(Activity activity,
                                  ViewGroup container,
                                  MobSplashAdListenerAdapter listenerAdapter) {
        SplashAdOptions adOptions = new SplashAdOptions.Builder()
                .activity(activity)
                .adContainer(container)
                .adListener(listenerAdapter)
                .timeoutMillis(TIMEOUT_MILLIS)
                .hotStart(false)
                .build();

        // A new MobSplashAd is built on each call, and no reference to it is kept after loadAd.
        new MobSplashAd(adOptions).loadAd();
    }
}
