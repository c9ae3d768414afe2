// Stand-in for the ad SDK's service locator (com.galdetix.ads.service.MobadsService): hands out the
// one native coin-dialog API of the process.
package com.galdetix.ads.service;

import com.galdetix.ads.api.coindialog.NativeCoinDialogApi;

public final class MobadsService {
    private static final NativeCoinDialogApi COIN_DIALOG_API = new NativeCoinDialogApi();

    private MobadsService() {
    }

    public static NativeCoinDialogApi getNativeCoinDialogApi() {
        return COIN_DIALOG_API;
    }
}
