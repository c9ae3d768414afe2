/*
 * Stand-in for the 2345 statistics SDK (com.statistic2345, WLB): its global configuration, which
 * changes nothing here.
 */
package com.statistic2345;

import java.util.Set;

public final class WlbConfigure {
    private WlbConfigure() {
    }

    public static void setMainChannel(String channel) {
    }

    /** The stand-in writes no log. */
    public static void setDebugEnable(boolean enable) {
    }

    /** Activities in this set are left out of automatic page tracking; the stand-in tracks no pages. */
    public static void setActivityBlackList(Set<Class> blackList) {
    }
}
