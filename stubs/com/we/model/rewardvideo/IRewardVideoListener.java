// Stand-in for the ad SDK's com.we.model.rewardvideo.IRewardVideoListener: what the ad plugin
// reports about a reward video.
package com.we.model.rewardvideo;

public interface IRewardVideoListener {
    void onAdSuccess();

    void onAdFail();

    void onAdClick();

    void onAdClose();

    void onVideoAdFinish();

    void onVideoAdStartPlay();

    void onSkipVideo();
}
