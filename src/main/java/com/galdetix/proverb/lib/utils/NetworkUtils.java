/*
 * Connectivity checks through the system ConnectivityManager taken from the application held by
 * AppInitializer. Both return false when that application is not set, when the service is missing
 * or when a query throws.
 */
package com.galdetix.proverb.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galdetix.proverb.lib.AppInitializer;

public class NetworkUtils {
    public NetworkUtils() {
    }

    /**
     * 检测网络是否已连接
     */
    public static boolean isNetworkConnected() {
        if (AppInitializer.application == null){
            return false;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) AppInitializer.application.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo[] infos = connectivityManager.getAllNetworkInfo();
                if (infos != null) {
                    for (int i = 0; i < infos.length; ++i) {
                        NetworkInfo info = infos[i];
                        // Any single network in the CONNECTED state is enough, whatever its type.
                        if (info.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } catch (Throwable r) {
            r.printStackTrace();
        }

        return false;
    }

    /**
     * 检测网络是否为wifi环境
     */
    public static boolean isWifiConnected() {
        if (AppInitializer.application == null){
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) AppInitializer.application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            try {
                // Only the Wi-Fi network type is queried, so a connected mobile network still
                // gives false.
                networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return networkInfo != null && networkInfo.isConnected();
    }
}
