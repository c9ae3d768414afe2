// Stand-in for the ad SDK's service locator.
package com.galdetix.ads.service;

import com.galdetix.ads.api.coindialog.NativeCoinDialogApi;

public class MobadsService {
    private static final NativeCoinDialogApi COIN_DIALOG_API = new NativeCoinDialogApi();

    public static NativeCoinDialogApi getNativeCoinDialogApi() {
        return COIN_DIALOG_API;
    }
}
