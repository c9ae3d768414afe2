// Stand-in for the belratia "Ob" ad API (com.belratia.sdk.api) that the adapters in
// com.belratia.sdk.adapter implement and the host app calls: a loaded reward video.
package com.belratia.sdk.api;

import android.app.Activity;

import com.belratia.sdk.api.config.TTObConstant;

import java.util.Map;

public interface TTRewardVideoOb {
    int getInteractionType();

    Map<String, Object> getMediaExtraInfo();

    void setDownloadListener(TTObAppDownloadListener listener);

    void setRewardObInteractionListener(RewardObInteractionListener listener);

    void setShowDownLoadBar(boolean show);

    void showRewardVideoOb(Activity activity);

    void showRewardVideoOb(Activity activity, TTObConstant.RitScenes ritScenes, String scenesCustomInfo);

    interface RewardObInteractionListener {
        void onObShow();

        void onObVideoBarClick();

        void onObClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
