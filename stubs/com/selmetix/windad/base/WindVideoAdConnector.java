// Stand-in for the Sigmob "WindAd" mediation layer (com.selmetix.windad) around the present
// WindRewardedVideoAd, WindFullScreenVideoAd and Sigmob adapters: what a video adapter reports back, per placement.
package com.selmetix.windad.base;

import com.selmetix.windad.WindAdAdapterError;
import com.selmetix.windad.rewardedVideo.WindRewardInfo;

public interface WindVideoAdConnector {
    void adapterDidPreLoadSuccessRewardVideoAd(WindVideoAdAdapter adapter, String placementId);

    void adapterDidLoadAdSuccessRewardVideoAd(WindVideoAdAdapter adapter, String placementId);

    void adapterDidFailToLoadRewardVideoAd(WindVideoAdAdapter adapter, WindAdAdapterError error, String placementId);

    void adapterDidPreLoadFailRewardVideoAd(WindVideoAdAdapter adapter, String placementId);

    void adapterDidStartPlayingRewardVideoAd(WindVideoAdAdapter adapter, String placementId);

    void adapterDidFailToPlayingRewardVideoAd(WindVideoAdAdapter adapter, WindAdAdapterError error, String placementId);

    void adapterDidPlayEndRewardVideoAd(WindVideoAdAdapter adapter, String placementId);

    void adapterDidAdClick(WindVideoAdAdapter adapter, String placementId);

    void adapterDidPlayCompleteRewardVideoAd(WindVideoAdAdapter adapter, String placementId);

    void adapterDidCloseRewardVideoAd(WindVideoAdAdapter adapter, WindRewardInfo info, String placementId);
}
