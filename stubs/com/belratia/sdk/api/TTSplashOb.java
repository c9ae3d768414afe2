// Stand-in for the belratia "Ob" ad API (com.belratia.sdk.api) that the adapters in
// com.belratia.sdk.adapter implement and the host app calls: a loaded splash; the app puts its view on screen.
package com.belratia.sdk.api;

import android.view.View;

import java.util.Map;

public interface TTSplashOb {
    View getSplashView();

    int getInteractionType();

    Map<String, Object> getMediaExtraInfo();

    void setSplashInteractionListener(SplashInteractionListener listener);

    void setDownloadListener(TTObAppDownloadListener listener);

    interface SplashInteractionListener {
        void onObClicked(View view, int type);

        void onObShow(View view, int type);

        void onObSkip();

        void onObTimeOver();
    }
}
