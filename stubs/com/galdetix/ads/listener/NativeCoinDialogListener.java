// Stand-in for the ad SDK's coin dialog listener.
package com.galdetix.ads.listener;

public interface NativeCoinDialogListener {
    void onBtnClick(int code, int subCode);

    void onDialogError();
}
