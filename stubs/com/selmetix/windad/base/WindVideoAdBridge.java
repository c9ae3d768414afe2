// Stand-in for the Sigmob "WindAd" mediation layer (com.selmetix.windad) around the present
// WindRewardedVideoAd, WindFullScreenVideoAd and Sigmob adapters: the bridge between a video ad and its network
// adapters; its init listener hears whether an adapter's network started.
package com.selmetix.windad.base;

import com.selmetix.sdk.base.models.ADStrategy;
import com.selmetix.windad.WindAdAdapterError;

public interface WindVideoAdBridge {

    interface WindVideoAdBridgeInitListener {
        void adapterDidInitSuccessVideoAdWithStrategy(ADStrategy strategy);

        void adapterDidInitFailVideoAdWithStrategy(ADStrategy strategy, WindAdAdapterError error);
    }
}
