// Stand-in for the Sigmob "WindAd" mediation layer (com.selmetix.windad) around the present
// WindRewardedVideoAd, WindFullScreenVideoAd and Sigmob adapters: the base of a network's splash adapter.
package com.selmetix.windad.Splash;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.selmetix.windad.WindAdRequest;

public abstract class WindSplashAdAdapter {

    public abstract void initWithWAdConnector(WindSplashAdBridge connector);

    public abstract void initializeSdk(Context context, String appKey, String sourceIds);

    public abstract void show(Activity activity, ViewGroup container, int timeOut, WindAdRequest request);
}
