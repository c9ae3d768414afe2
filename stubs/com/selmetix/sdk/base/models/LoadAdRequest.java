// Stand-in for the Sigmob ad network core (com.selmetix.sdk) under the WindAd Sigmob adapters: a load request; its options are a copy the core may add to.
package com.selmetix.sdk.base.models;

import java.util.HashMap;
import java.util.Map;

public class LoadAdRequest {
    private final String userId;
    private final String placementId;
    private final int adType;
    private final String loadId;
    private final Map<String, Object> options;

    public LoadAdRequest(String userId, String placementId, int adType, String loadId, Map<String, Object> options) {
        this.userId = userId;
        this.placementId = placementId;
        this.adType = adType;
        this.loadId = loadId;
        this.options = options != null ? new HashMap<>(options) : new HashMap<String, Object>();
    }

    public String getUserId() {
        return userId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getAdType() {
        return adType;
    }

    public String getLoadId() {
        return loadId;
    }

    public Map<String, Object> getOptions() {
        return options;
    }
}
