/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): sends none of the events it gets.
 */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {
    private MobclickAgent() {
    }

    public enum PageMode {
        AUTO
    }

    public static void onEvent(Context context, String eventId) {
    }

    /** The stand-in collects no pages. */
    public static void setPageCollectionMode(PageMode mode) {
    }
}
