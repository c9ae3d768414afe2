/*
 * Stand-in for the 2345 statistics SDK (com.statistic2345, WLB): its global configuration. It keeps
 * what it is given so that a caller can see it.
 */
package com.statistic2345;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class WlbConfigure {
    private static String mainChannel;
    private static Set<Class> activityBlackList = Collections.emptySet();

    private WlbConfigure() {
    }

    public static void setMainChannel(String channel) {
        mainChannel = channel;
    }

    public static String getMainChannel() {
        return mainChannel;
    }

    /** The stand-in writes no log. */
    public static void setDebugEnable(boolean enable) {
    }

    /** Activities in this set are left out of automatic page tracking. */
    public static void setActivityBlackList(Set<Class> blackList) {
        activityBlackList = blackList == null ? Collections.<Class>emptySet() : new HashSet<>(blackList);
    }

    public static Set<Class> getActivityBlackList() {
        return Collections.unmodifiableSet(activityBlackList);
    }
}
