// Stand-in for the Sigmob "WindAd" mediation layer (com.selmetix.windad) around the present
// WindRewardedVideoAd, WindFullScreenVideoAd and Sigmob adapters: what a splash adapter reports back.
package com.selmetix.windad.Splash;

import com.selmetix.windad.WindAdError;

public interface WindSplashAdConnector {
    void adapterDidSuccessPresentScreenSplashAd(WindSplashAdAdapter adapter);

    void adapterDidFailPresentScreenSplashAd(WindSplashAdAdapter adapter, WindAdError error);

    void adapterDidAdClickSplashAd(WindSplashAdAdapter adapter);

    void adapterDidCloseSplashAd(WindSplashAdAdapter adapter);
}
