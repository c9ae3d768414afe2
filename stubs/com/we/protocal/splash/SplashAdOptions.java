/*
 * Stand-in for the ad SDK's splash options (com.we.protocal.splash.SplashAdOptions) and their builder.
 */
package com.we.protocal.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.galdetix.ads.ad.splash.MobSplashAdListenerAdapter;

public final class SplashAdOptions {
    private final Activity activity;
    private final ViewGroup adContainer;
    private final MobSplashAdListenerAdapter adListener;
    private final int timeoutMillis;

    private SplashAdOptions(Builder builder) {
        activity = builder.activity;
        adContainer = builder.adContainer;
        adListener = builder.adListener;
        timeoutMillis = builder.timeoutMillis;
    }

    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getAdContainer() {
        return adContainer;
    }

    public MobSplashAdListenerAdapter getAdListener() {
        return adListener;
    }

    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    public static final class Builder {
        private Activity activity;
        private ViewGroup adContainer;
        private MobSplashAdListenerAdapter adListener;
        private int timeoutMillis = 3000;

        public Builder activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder adContainer(ViewGroup adContainer) {
            this.adContainer = adContainer;
            return this;
        }

        public Builder adListener(MobSplashAdListenerAdapter adListener) {
            this.adListener = adListener;
            return this;
        }

        public Builder timeoutMillis(int timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        /** The stand-in shows the same plain ad on a cold and a hot start. */
        public Builder hotStart(boolean hotStart) {
            return this;
        }

        public SplashAdOptions build() {
            return new SplashAdOptions(this);
        }
    }
}
