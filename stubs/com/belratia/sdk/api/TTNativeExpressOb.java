// Stand-in for the belratia "Ob" ad API (com.belratia.sdk.api) that the adapters in
// com.belratia.sdk.adapter implement and the host app calls: a template (express) ad that the network renders itself.
package com.belratia.sdk.api;

import android.app.Activity;
import android.view.View;

import com.belratia.sdk.api.model.FilterWordOb;
import com.belratia.sdk.api.model.VideoControllerDataModel;

import java.util.List;
import java.util.Map;

public interface TTNativeExpressOb {
    void destroy();

    View getExpressObView();

    List<FilterWordOb> getFilterWords();

    int getImageMode();

    int getInteractionType();

    Map<String, Object> getMediaExtraInfo();

    VideoControllerDataModel getVideoModel();

    void render();

    void setCanInterruptVideoPlay(boolean canInterruptVideoPlay);

    void setDislikeCallback(Activity activity, TTObDislike.DislikeInteractionCallback callback);

    void setDislikeDialog(TTObDislikeDialogAbstract dislikeDialog);

    void setDownloadListener(TTObAppDownloadListener listener);

    void setExpressInteractionListener(ExpressObInteractionListener listener);

    void setExpressInteractionListener(ObInteractionListener listener);

    void setSlideIntervalTime(int slideIntervalTime);

    void setVideoObListener(ExpressVideoObListener listener);

    void showInteractionExpressOb(Activity activity);

    interface ExpressObInteractionListener {
        void onObClicked(View view, int type);

        void onObShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    interface ObInteractionListener extends ExpressObInteractionListener {
        void onObDismiss();
    }

    interface ExpressVideoObListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoObStartPlay();

        void onVideoObPaused();

        void onVideoObContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoObComplete();

        void onClickRetry();
    }
}
