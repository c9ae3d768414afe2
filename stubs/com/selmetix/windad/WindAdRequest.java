// Stand-in for the Sigmob "WindAd" mediation layer (com.selmetix.windad) around the present
// WindRewardedVideoAd, WindFullScreenVideoAd and Sigmob adapters: an ad request: placement, user, options and a
// load id of its own.
package com.selmetix.windad;

import java.util.Map;
import java.util.UUID;

public class WindAdRequest {
    /** a request made without a kind, e.g. for a splash */
    public static final int AD_TYPE_NONE = 0;
    public static final int AD_TYPE_REWARD = 1;
    public static final int AD_TYPE_FULL_SCREEN = 4;

    private final String placementId;
    private final String userId;
    private final Map<String, Object> options;
    private final int adType;
    private final String loadId = UUID.randomUUID().toString();

    public WindAdRequest(String placementId, String userId, Map<String, Object> options) {
        this(placementId, userId, options, AD_TYPE_NONE);
    }

    protected WindAdRequest(String placementId, String userId, Map<String, Object> options, int adType) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
        this.adType = adType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUserId() {
        return userId;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    public int getAdType() {
        return adType;
    }

    public String getLoadId() {
        return loadId;
    }
}
