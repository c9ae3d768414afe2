// Stand-in for the ad SDK's coin dialog API; keeps the listener it is given (null clears it).
package com.galdetix.ads.api.coindialog;

import com.galdetix.ads.listener.NativeCoinDialogListener;

public class NativeCoinDialogApi {
    NativeCoinDialogListener listener;

    public void registerNativeCoinDialogListener(NativeCoinDialogListener listener) {
        this.listener = listener;
    }
}
