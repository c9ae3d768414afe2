/*
 * Static helpers that write device data into a given JSONObject: installed non-system apps,
 * identifiers and system details, ROM build fields, and the nearby Wi-Fi list. addInstalledApps
 * and addDeviceHeader read AppInitializer.application, so AppInitializer.init must have run, and
 * JSON errors pass to the caller.
 */
package com.galdetix.proverb.lib.network;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.galdetix.proverb.lib.AppInitializer;
import com.galdetix.proverb.lib.utils.DeviceInfo;
import com.galdetix.proverb.lib.utils.WifiUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RequestParams 用到的设备数据：已装应用、设备头、ROM 信息与周边 Wi-Fi
 */
class DeviceInfoUtils {

    /**
     * 已装的非系统应用，写在 "apps"：[{packageName, versionName, versionCode}]
     */
    static void addInstalledApps(JSONObject json) throws JSONException {
        JSONArray apps = new JSONArray();
        // Flag 0 asks only for basic package info; the list holds what the package manager lets
        // this app see.
        for (PackageInfo info : AppInitializer.application.getPackageManager().getInstalledPackages(0)) {
            // A package without applicationInfo is kept, since the system check needs that info.
            if (info.applicationInfo != null
                    && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            JSONObject app = new JSONObject();
            // Android's JSONObject drops a key whose value is null, so an app without versionName
            // gets no such field.
            app.put("packageName", info.packageName);
            app.put("versionName", info.versionName);
            app.put("versionCode", info.versionCode);
            apps.put(app);
        }
        json.put("apps", apps);
    }

    /**
     * 设备头：标识与系统信息
     */
    static void addDeviceHeader(JSONObject json) throws JSONException {
        // Each getter's value goes in as returned; a null value leaves its key out.
        json.put("uid", DeviceInfo.getUid());
        json.put("imei", DeviceInfo.getImei());
        json.put("oaid", DeviceInfo.getOaid());
        json.put("androidId", DeviceInfo.getAndroidId());
        json.put("brand", DeviceInfo.getBrand());
        json.put("model", DeviceInfo.getModel());
        json.put("os", DeviceInfo.getPlatform());
        json.put("osv", DeviceInfo.getOsVersion());
        json.put("network", DeviceInfo.getNetworkTypeCode());
        json.put("operator", DeviceInfo.getOperatorType(AppInitializer.application));
    }

    static void addRomInfo(JSONObject json) throws JSONException {
        json.put("romName", Build.DISPLAY);
        json.put("romVersion", Build.VERSION.INCREMENTAL);
        json.put("fingerprint", Build.FINGERPRINT);
    }

    /**
     * 周边 Wi-Fi 列表，作设备特征
     */
    static Object getDeviceSignature() {
        return WifiUtils.getNearbyWifiInfo();
    }
}
