// Stand-in for the belratia "Ob" ad API (com.belratia.sdk.api) that the adapters in
// com.belratia.sdk.adapter implement and the host app calls: a loaded interstitial.
package com.belratia.sdk.api;

import android.app.Activity;

import java.util.Map;

public interface TTInteractionOb {
    int getInteractionType();

    Map<String, Object> getMediaExtraInfo();

    void setDownloadListener(TTObAppDownloadListener listener);

    void setObInteractionListener(ObInteractionListener listener);

    void showInteractionOb(Activity activity);

    interface ObInteractionListener {
        void onObClicked();

        void onObShow();

        void onObDismiss();
    }
}
