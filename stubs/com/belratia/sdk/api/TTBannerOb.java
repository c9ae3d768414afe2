// Stand-in for the belratia "Ob" ad API (com.belratia.sdk.api) that the adapters in
// com.belratia.sdk.adapter implement and the host app calls: a loaded banner; the app puts its view on screen.
package com.belratia.sdk.api;

import android.view.View;

import java.util.Map;

public interface TTBannerOb {
    View getBannerView();

    int getInteractionType();

    Map<String, Object> getMediaExtraInfo();

    void setBannerInteractionListener(BannerInteractionListener listener);

    void setDownloadListener(TTObAppDownloadListener listener);

    void setSlideIntervalTime(int interval);

    interface BannerInteractionListener {
        void onObClicked(View view, int type);

        void onObShow(View view, int type);
    }
}
