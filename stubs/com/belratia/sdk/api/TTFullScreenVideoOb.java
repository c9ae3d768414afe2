// Stand-in for the belratia "Ob" ad API (com.belratia.sdk.api) that the adapters in
// com.belratia.sdk.adapter implement and the host app calls: a loaded full-screen video.
package com.belratia.sdk.api;

import android.app.Activity;

import com.belratia.sdk.api.config.TTObConstant;

import java.util.Map;

public interface TTFullScreenVideoOb {
    int getInteractionType();

    Map<String, Object> getMediaExtraInfo();

    void setDownloadListener(TTObAppDownloadListener listener);

    void setFullScreenVideoObInteractionListener(FullScreenVideoObInteractionListener listener);

    void setShowDownLoadBar(boolean show);

    void showFullScreenVideoOb(Activity activity);

    void showFullScreenVideoOb(Activity activity, TTObConstant.RitScenes ritScenes, String scenesCustomInfo);

    interface FullScreenVideoObInteractionListener {
        void onObShow();

        void onObVideoBarClick();

        void onObClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
