/*
 * Stand-in for the ad SDK's native express ad (com.we.protocal.express.NativeExpressAd). A load
 * answers on the main thread: with the SDK initialised, a live activity and an ad sense id it makes
 * a plain ad view (title and subtitle in the config's colours and sizes, a "关闭" button unless the
 * app draws its own) and hands it to onAdShow; a tap reports onAdClick, the close button onAdClose.
 * Otherwise it reports no fill (onAdFailed).
 */
package com.we.protocal.express;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdetix.ads.MobileAds;
import com.we.interfaces.NativeExpressListener;

public class NativeExpressAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void loadNativeExpressAd(final NativeExpressAdConfig config, final NativeExpressListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (config == null || listener == null) {
                    return;
                }
                Activity activity = config.getActivity();
                if (!MobileAds.isInitialized()) {
                    listener.onAdFailed("sdk not initialized");
                } else if (activity == null || activity.isFinishing() || TextUtils.isEmpty(config.getAdSenseId())) {
                    listener.onAdFailed("no fill");
                } else {
                    listener.onAdShow(adView(activity, config, listener), false);
                }
            }
        });
    }

    private static View adView(Activity activity, NativeExpressAdConfig config, final NativeExpressListener listener) {
        LinearLayout ad = new LinearLayout(activity);
        ad.setOrientation(LinearLayout.VERTICAL);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(0xFF, 0xF3, 0xD6));
        ad.setContentDescription("native express ad " + config.getAdSenseId());
        ad.addView(text(activity, "广告", config.getTitleColor(), config.getTitleSize()));
        ad.addView(text(activity, "一条普通的信息流广告", config.getSubTitleColor(), config.getSubTitleSize()));
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick(false);
            }
        });
        if (!config.isCloseBtn()) {
            TextView close = text(activity, "关闭", "#FFFFFF", 13);
            close.setBackgroundColor(Color.DKGRAY);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClose();
                }
            });
            ad.addView(close);
        }
        ad.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        return ad;
    }

    private static TextView text(Activity activity, String text, String color, int size) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        try {
            view.setTextColor(Color.parseColor(color));
        } catch (RuntimeException e) {
            view.setTextColor(Color.BLACK);
        }
        if (size > 0) {
            view.setTextSize(size);
        }
        return view;
    }
}
