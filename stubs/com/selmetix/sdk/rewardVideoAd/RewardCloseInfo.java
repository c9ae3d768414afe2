// Stand-in for the Sigmob ad network core (com.selmetix.sdk) under the WindAd Sigmob adapters: what a closed video gives: its format, the reward
// payload (the load id of the rewarded ad) and whether it was watched to the end.
package com.selmetix.sdk.rewardVideoAd;

public class RewardCloseInfo {
    private final int adFormat;
    private final String rewardPayload;
    private final boolean complete;

    public RewardCloseInfo(int adFormat, String rewardPayload, boolean complete) {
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
        return "RewardCloseInfo{" + adFormat + ", " + rewardPayload + ", " + complete + "}";
    }
}
