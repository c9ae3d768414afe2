/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): records the events it gets.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MobclickAgent {
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    private MobclickAgent() {
    }

    public enum PageMode {
        AUTO
    }

    public static void onEvent(Context context, String eventId) {
        if (context == null || eventId == null || eventId.isEmpty()) {
            return;
        }
        events.add(eventId);
    }

    /** The stand-in collects no pages. */
    public static void setPageCollectionMode(PageMode mode) {
    }

    /** Events received so far, in order. */
    public static List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
