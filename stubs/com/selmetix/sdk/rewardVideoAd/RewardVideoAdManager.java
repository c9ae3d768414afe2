// Stand-in for the Sigmob ad network core (com.selmetix.sdk) under the WindAd Sigmob adapters: the reward video manager. A load makes a plain ad
// ready for the placement (preload, then load success, on the main thread); a show plays the
// ready ad through to its close, or reports it is not ready.
package com.selmetix.sdk.rewardVideoAd;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.selmetix.sdk.base.models.LoadAdRequest;
import com.selmetix.sdk.base.models.SigmobError;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAdManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, LoadAdRequest> readyAds = new HashMap<>();
    private RewardVideoAdListener listener;

    public void setListener(RewardVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady(String placementId) {
        return readyAds.containsKey(placementId);
    }

    public void loadAd(final LoadAdRequest request) {
        final RewardVideoAdListener l = listener;
        handler.post(() -> {
            readyAds.put(request.getPlacementId(), request);
            if (l != null) {
                l.onVideoAdPreLoadSuccess(request.getPlacementId());
                l.onVideoAdLoadSuccess(request.getPlacementId());
            }
        });
    }

    public void show(LoadAdRequest request, Activity activity) {
        final RewardVideoAdListener l = listener;
        final String placementId = request.getPlacementId();
        final LoadAdRequest ad = readyAds.remove(placementId);
        handler.post(() -> {
            if (l == null) {
                return;
            }
            if (ad == null) {
                l.onVideoAdPlayError(SigmobError.ERROR_SIGMOB_NOT_READY, placementId);
                return;
            }
            l.onVideoAdPlayStart(placementId);
            l.onVideoAdPlayComplete(placementId);
            l.onVideoAdPlayEnd(placementId);
            l.onVideoAdClosed(new RewardCloseInfo(ad.getAdType(), ad.getLoadId(), true), placementId);
        });
    }
}
