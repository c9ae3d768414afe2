// Stand-in for the statistic2345 analytics SDK entry: one client per process that keeps the events
// it gets instead of sending them.
package com.statistic2345;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WlbStatistic {

    /** Events received so far, in order. */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<>());

    private static final IWlbClient CLIENT = EVENTS::add;

    private WlbStatistic() {
    }

    public static IWlbClient getAppClient(Context context) {
        return CLIENT;
    }
}
