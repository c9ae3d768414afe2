// Stand-in for the Sigmob "WindAd" mediation layer (com.selmetix.windad) around the present
// WindRewardedVideoAd, WindFullScreenVideoAd and Sigmob adapters: the base of a network's video adapter, made by
// class name; it also hears the activity lifecycle.
package com.selmetix.windad.base;

import android.app.Activity;
import android.content.Context;

import com.selmetix.sdk.base.models.ADStrategy;
import com.selmetix.windad.LifecycleListener;
import com.selmetix.windad.WindAdRequest;

public abstract class WindVideoAdAdapter implements LifecycleListener {

    public abstract void initWithWADRewardVideoAdConnector(WindVideoAdConnector connector);

    public abstract void initializeSdk(Context context, String appKey, String sourceIds);

    public abstract boolean isInit();

    public abstract boolean isReady(String placementId);

    public abstract void loadAd(WindAdRequest request, ADStrategy strategy);

    public abstract void presentRewardVideoAd(Activity activity, WindAdRequest request);
}
