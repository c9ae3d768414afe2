/*
 * Stand-in for the 2345 statistics SDK (com.statistic2345): the WLB user id of this install, a
 * random id made on first use and kept in the stand-in's own preferences.
 */
package com.statistic2345;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class WlbInfoUtils {
    private WlbInfoUtils() {
    }

    /** The uid of this install, or defValue when there is no context to keep it in. */
    public static String getWlbUid(Context context, String defValue) {
        if (context == null) {
            return defValue;
        }
        SharedPreferences sp = context.getSharedPreferences("wlb_statistic_info", Context.MODE_PRIVATE);
        String uid = sp.getString("wlb_uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("wlb_uid", uid).apply();
        }
        return uid;
    }
}
