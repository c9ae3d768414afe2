// Stand-in for the belratia "Ob" ad API (com.belratia.sdk.api) that the adapters in
// com.belratia.sdk.adapter implement and the host app calls: a self-rendered native ad: its texts and images, the
// views the app registers for clicks, dislike and download.
package com.belratia.sdk.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.belratia.sdk.api.model.FilterWordOb;
import com.belratia.sdk.api.model.TTObImage;

import java.util.List;
import java.util.Map;

public interface TTNativeOb {
    int getAppCommentNum();

    int getAppScore();

    int getAppSize();

    String getButtonText();

    String getDescription();

    TTObDislike getDislikeDialog(Activity ownerActivity);

    TTObDislike getDislikeDialog(TTObDislikeDialogAbstract dialog);

    TTObDownloadStatusController getDownloadStatusController();

    List<FilterWordOb> getFilterWords();

    TTObImage getIcon();

    List<TTObImage> getImageList();

    int getImageMode();

    int getInteractionType();

    Map<String, Object> getMediaExtraInfo();

    Bitmap getObLogo();

    View getObView();

    String getSource();

    String getTitle();

    TTObImage getVideoCoverImage();

    void registerViewForInteraction(ViewGroup container, View clickView, ObInteractionListener listener);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, View dislikeView, ObInteractionListener listener);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, ObInteractionListener listener);

    void setActivityForDownloadApp(Activity activity);

    void setDownloadListener(TTObAppDownloadListener listener);

    interface ObInteractionListener {
        void onObClicked(View view, TTNativeOb ad);

        void onObCreativeClick(View view, TTNativeOb ad);

        void onObShow(TTNativeOb ad);
    }
}
