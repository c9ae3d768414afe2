// Stand-in for the Sigmob "WindAd" mediation layer (com.selmetix.windad) around the present
// WindRewardedVideoAd, WindFullScreenVideoAd and Sigmob adapters: the old name of a video request.
package com.selmetix.windad.base;

import com.selmetix.windad.WindAdRequest;

import java.util.Map;

@Deprecated
public class WindVideoAdRequest extends WindAdRequest {

    public WindVideoAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId, userId, options, AD_TYPE_REWARD);
    }
}
