/*
 * Reports whether the active network is connected and, for callers in this package, what kind of
 * network it is, both from ConnectivityManager's active NetworkInfo. A null context, a missing
 * service or any exception counts as no network.
 */
package com.zendevan.library1.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service and no active network both leave info null, which the next line
            // treats as disconnected.
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * "wifi", "mobile", "none", or the lower-case type name of another network.
     */
    static String getNetworkType(Context context) {
        if (context == null) {
            return "none";
        }
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            // Types other than Wi-Fi and mobile return the system's type name lower-cased, so a
            // name such as "ETHERNET" becomes "ethernet".
            return info.getTypeName().toLowerCase();
        } catch (Exception e) {
            return "none";
        }
    }
}
