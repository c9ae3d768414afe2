// Stand-in for the Sigmob ad network core (com.selmetix.sdk) under the WindAd Sigmob adapters: the splash ad's listener.
package com.selmetix.sdk.splash;

import com.selmetix.sdk.base.models.SigmobError;

public interface SplashAdListener {
    void onSplashAdSuccessPresentScreen();

    void onSplashAdFailToPresent(SigmobError error);

    void onSplashAdClicked();

    void onSplashClosed();
}
