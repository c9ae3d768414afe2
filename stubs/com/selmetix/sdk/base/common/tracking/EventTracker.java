// Stand-in for the Sigmob ad network core (com.selmetix.sdk) under the WindAd Sigmob adapters: its event tracking; it logs the events it gets.
package com.selmetix.sdk.base.common.tracking;

import com.selmetix.sdk.base.common.logging.SigmobLog;

import java.util.Map;

public class EventTracker {
    private static EventTracker instance;

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public synchronized void track(Object ad, String eventType, int adType, String placementId, String category, Map<String, String> extra) {
        SigmobLog.i("track " + eventType + " " + category + " adType=" + adType + " placement=" + placementId + " " + extra);
    }
}
