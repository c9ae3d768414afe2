/*
 * Stand-in for the ad SDK's splash ad (com.galdetix.ads.ad.splash.MobSplashAd). loadAd answers on the
 * main thread: with the SDK initialised, a live activity, a container and at least one splash source
 * registered in MobAdConfigure, it shows a plain placeholder ad in the container and dismisses it
 * after the options' timeout (onAdDismissed); otherwise it reports no fill (onAdFail).
 */
package com.galdetix.ads.ad.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdetix.ads.MobileAds;
import com.we.protocal.MobAdConfigure;
import com.we.protocal.splash.SplashAdOptions;

import java.util.List;

public class MobSplashAd {
    private static final int DEFAULT_TIMEOUT_MILLIS = 3000;

    private final SplashAdOptions options;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean finished;

    public MobSplashAd(SplashAdOptions options) {
        this.options = options;
    }

    /** Resources of the splash shown when the app comes back to the foreground; this stand-in shows none. */
    public static void setHotStartRes(int drawable, int background, int logoTopMargin, int timeout) {
    }

    public void loadAd() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    private void show() {
        if (options == null) {
            return;
        }
        Activity activity = options.getActivity();
        final ViewGroup container = options.getAdContainer();
        if (!MobileAds.isInitialized()) {
            fail("sdk not initialized");
            return;
        }
        if (activity == null || container == null || activity.isFinishing()) {
            fail("no activity or container to show the ad in");
            return;
        }
        List<MobAdConfigure.AdSource> sources = MobAdConfigure.getSources(MobAdConfigure.SPLASH);
        if (sources.isEmpty()) {
            fail("no fill");
            return;
        }
        final TextView ad = new TextView(activity);
        ad.setText("广告");
        ad.setTextSize(28);
        ad.setTextColor(Color.DKGRAY);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0xB2));
        ad.setContentDescription("splash ad " + sources.get(0).network + " " + sources.get(0).adId);
        container.addView(ad, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int timeout = options.getTimeoutMillis() > 0 ? options.getTimeoutMillis() : DEFAULT_TIMEOUT_MILLIS;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                container.removeView(ad);
                dismiss();
            }
        }, timeout);
    }

    private void fail(String message) {
        if (finished) {
            return;
        }
        finished = true;
        MobSplashAdListenerAdapter listener = options.getAdListener();
        if (listener != null) {
            listener.onAdFail(message);
        }
    }

    private void dismiss() {
        if (finished) {
            return;
        }
        finished = true;
        MobSplashAdListenerAdapter listener = options.getAdListener();
        if (listener != null) {
            listener.onAdDismissed();
        }
    }
}
