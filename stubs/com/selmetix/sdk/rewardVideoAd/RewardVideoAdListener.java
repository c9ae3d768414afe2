// Stand-in for the Sigmob ad network core (com.selmetix.sdk) under the WindAd Sigmob adapters: the reward video manager's listener.
package com.selmetix.sdk.rewardVideoAd;

import com.selmetix.sdk.base.models.SigmobError;

public interface RewardVideoAdListener {
    void onVideoAdPreLoadSuccess(String placementId);

    void onVideoAdPreLoadFail(SigmobError error, String placementId);

    void onVideoAdLoadSuccess(String placementId);

    void onVideoAdLoadError(SigmobError error, String placementId);

    void onVideoAdPlayStart(String placementId);

    void onVideoAdPlayError(SigmobError error, String placementId);

    void onVideoAdPlayEnd(String placementId);

    void onVideoAdPlayComplete(String placementId);

    void onVideoAdClicked(String placementId);

    void onVideoAdClosed(RewardCloseInfo closeInfo, String placementId);
}
