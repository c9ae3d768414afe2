// Stand-in for the ad SDK's native coin dialog (com.galdetix.ads.api.coindialog.NativeCoinDialogApi):
// keeps the listener the app registers (null clears it), which the plugin's coin dialog would call
// with the button the user taps.
package com.galdetix.ads.api.coindialog;

import com.galdetix.ads.listener.NativeCoinDialogListener;

public class NativeCoinDialogApi {
    private volatile NativeCoinDialogListener listener;

    public void registerNativeCoinDialogListener(NativeCoinDialogListener listener) {
        this.listener = listener;
    }

    /** The listener the coin dialog reports its buttons to, or null. */
    public NativeCoinDialogListener getNativeCoinDialogListener() {
        return listener;
    }
}
