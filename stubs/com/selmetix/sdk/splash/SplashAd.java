// Stand-in for the Sigmob ad network core (com.selmetix.sdk) under the WindAd Sigmob adapters: a splash ad. It puts a plain ad view in the
// container, reports it presented, a click when tapped, and its close after DISPLAY_MS, when it
// takes the view away again.
package com.selmetix.sdk.splash;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmetix.sdk.base.models.LoadAdRequest;

public class SplashAd {
    public static final long DISPLAY_MS = 3000;

    public SplashAd(Activity activity, final ViewGroup container, LoadAdRequest request, int fetchDelay,
                    final SplashAdListener listener) {
        final TextView view = new TextView(activity);
        view.setText("Splash " + request.getPlacementId());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF333333);
        view.setBackgroundColor(0xFFE0E0E0);
        view.setOnClickListener(v -> listener.onSplashAdClicked());
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        view.post(listener::onSplashAdSuccessPresentScreen);
        view.postDelayed(() -> {
            container.removeView(view);
            listener.onSplashClosed();
        }, DISPLAY_MS);
    }
}
