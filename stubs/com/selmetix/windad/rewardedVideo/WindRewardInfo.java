// Stand-in for the Sigmob "WindAd" mediation layer (com.selmetix.windad) around the present
// WindRewardedVideoAd, WindFullScreenVideoAd and Sigmob adapters: what a closed reward video gives.
package com.selmetix.windad.rewardedVideo;

public class WindRewardInfo {
    private final int adFormat;
    private final String rewardPayload;
    private final boolean complete;

    public WindRewardInfo(int adFormat, String rewardPayload, boolean complete) {
        this.adFormat = adFormat;
        this.rewardPayload = rewardPayload;
        this.complete = complete;
    }

    public int getAdFormat() {
        return adFormat;
    }

    public String getRewardPayload() {
        return rewardPayload;
    }

    public boolean isComplete() {
        return complete;
    }

    @Override
    public String toString() {
        return "WindRewardInfo{adFormat=" + adFormat + ", rewardPayload=" + rewardPayload + ", isComplete=" + complete + "}";
    }
}
