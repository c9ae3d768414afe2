/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): records the events it gets and
 * the page collection mode.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MobclickAgent {
    private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private static volatile PageMode pageMode = PageMode.AUTO;

    private MobclickAgent() {
    }

    public enum PageMode {
        AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL
    }

    public static void onEvent(Context context, String eventId) {
        if (context == null || eventId == null || eventId.isEmpty()) {
            return;
        }
        events.add(eventId);
    }

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static PageMode getPageCollectionMode() {
        return pageMode;
    }

    /** Events received so far, in order. */
    public static List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
