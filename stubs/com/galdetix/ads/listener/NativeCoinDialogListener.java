// Stand-in for the ad SDK's coin dialog listener (com.galdetix.ads.listener.NativeCoinDialogListener).
package com.galdetix.ads.listener;

public interface NativeCoinDialogListener {
    void onBtnClick(int code, int subCode);

    void onDialogError();
}
