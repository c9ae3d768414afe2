/*
 * Sends a named analytics event through the app's statistics client, prefixing it with fasth5_, so
 * config_dl_fail is sent as fasth5_config_dl_fail; empty names and a missing client are dropped
 * silently.
 */
package com.galdetix.fasth5.g.util;

import android.text.TextUtils;

import com.galdetix.fasth5.FastH5;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbStatistic;

public class EventReporter {

    public static void reportEvent(String event) {
        if (TextUtils.isEmpty(event)) {
            return;
        }

        IWlbClient client = WlbStatistic.getAppClient(FastH5.getContext());
        if (client == null) {
            return;
        }

        client.onEvent("fasth5_" + event);
    }


}
