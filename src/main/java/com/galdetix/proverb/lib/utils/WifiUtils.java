/*
 * Collects the current Wi-Fi network name and the names from the latest scan into one
 * comma-separated string, using the application held by AppInitializer. Each failure is silent:
 * getWifiSsid falls back to "unknown id" and getNearbyWifiInfo to an empty string.
 */
package com.galdetix.proverb.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.galdetix.proverb.lib.AppInitializer;

import java.util.List;

public class WifiUtils {
    public WifiUtils() {
    }

    private static String getWifiSsid() {
        String mSssid = "unknown id";

        try {
            // Routes by API level: 27 reads the active network's extra info, 26 and below and 28
            // read WifiManager connection info, and 29 or higher keeps "unknown id".
            if (Build.VERSION.SDK_INT > 26 && Build.VERSION.SDK_INT != 28) {
                if (Build.VERSION.SDK_INT == 27) {
                    ConnectivityManager cm = (ConnectivityManager) AppInitializer.application.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm == null) {
                        return mSssid;
                    }
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    // Surrounding quotes are stripped from the name.
                    if (info.isConnected() && info.getExtraInfo() != null) {
                        mSssid = info.getExtraInfo().replace("\"", "");
                    }

                }
            } else {
                WifiManager wifiManager = (WifiManager) AppInitializer.application.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager == null) {
                    return mSssid;
                }
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // Below API 19 the name is kept as returned, quotes included.
                if (Build.VERSION.SDK_INT < 19) {
                    mSssid = wifiInfo.getSSID();
                } else {
                    mSssid = wifiInfo.getSSID().replace("\"", "");
                }
            }
        } catch (Throwable e) {

        }

        return mSssid;
    }

    public static String getNearbyWifiInfo() {
        try {
            WifiManager wifiManager = (WifiManager) AppInitializer.application.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return "";
            }

            // Nothing is reported unless Wi-Fi is enabled.
            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                StringBuilder ssids = new StringBuilder();
                String ssid = getWifiSsid();
                ssids.append(ssid);
                List<ScanResult> l = wifiManager.getScanResults();

                for (ScanResult ret : l) {
                    // The check is a substring search over everything appended so far, so a name
                    // already present, or contained in earlier text, is skipped, and an empty SSID
                    // always matches at index 0. With current "home" and scans of "home" and
                    // "cafe" at BSSID B2, the result is "home,B2,cafe".
                    if(ssids.indexOf(ret.SSID) < 0) {
                        ssids.append(",");
                        ssids.append(ret.BSSID);
                        ssids.append(",");
                        ssids.append(ret.SSID);
                    }
                }
                return ssids.toString();
            }

        } catch (Throwable t) {
        }
        return "";
    }
}
