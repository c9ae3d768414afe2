// Stand-in for the Sigmob "WindAd" mediation layer (com.selmetix.windad) around the present
// WindRewardedVideoAd, WindFullScreenVideoAd and Sigmob adapters: a full-screen video request.
package com.selmetix.windad.fullscreenvideo;

import com.selmetix.windad.WindAdRequest;

import java.util.Map;

public class WindFullScreenAdRequest extends WindAdRequest {
    private boolean enableKeepOn;
    private boolean enableScreenLockDisPlayAd;

    public WindFullScreenAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId, userId, options, AD_TYPE_FULL_SCREEN);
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
