// Stand-in for the Sigmob "WindAd" mediation layer (com.selmetix.windad) around the present
// WindRewardedVideoAd, WindFullScreenVideoAd and Sigmob adapters: a reward video request.
package com.selmetix.windad.rewardedVideo;

import com.selmetix.windad.WindAdRequest;
import com.selmetix.windad.base.WindVideoAdRequest;

import java.util.Map;

public class WindRewardAdRequest extends WindAdRequest {
    private boolean enableKeepOn;
    private boolean enableScreenLockDisPlayAd;

    public WindRewardAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId, userId, options, AD_TYPE_REWARD);
    }

    /** The same request as a reward request; null stays null. */
    public static WindRewardAdRequest getWindVideoAdRequest(WindAdRequest request) {
        if (request == null || request instanceof WindRewardAdRequest) {
            return (WindRewardAdRequest) request;
        }
        return new WindRewardAdRequest(request.getPlacementId(), request.getUserId(), request.getOptions());
    }

    public static WindRewardAdRequest getWindVideoAdRequest(WindVideoAdRequest request) {
        return getWindVideoAdRequest((WindAdRequest) request);
    }

    public boolean isEnableKeepOn() {
        return enableKeepOn;
    }

    public void setEnableKeepOn(boolean enableKeepOn) {
        this.enableKeepOn = enableKeepOn;
    }

    public boolean isEnableScreenLockDisPlayAd() {
        return enableScreenLockDisPlayAd;
    }

    public void setEnableScreenLockDisPlayAd(boolean enableScreenLockDisPlayAd) {
        this.enableScreenLockDisPlayAd = enableScreenLockDisPlayAd;
    }
}
