/*
 * Collects device, app, network and location values for feedback requests through static getters,
 * each querying the Android system again on every call. The one piece of stored state is the
 * fallback id in preferences. getNetwork and getNetworkType both go through activeNetwork, and
 * getGps and getGpsArea both go through lastLocation, so each of these calls does its own lookup.
 */
package com.welvalor.sdk.api;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 反馈请求里带的设备与应用信息；取不到的项为空串
 */
class DeviceInfo {
    private static final String PLATFORM = "android";
    private static final String SDK_VERSION = "1.0.0";
    /**
     * Preferences file, opened in private mode, that keeps the generated fallback id under
     * KEY_MOBILE_ID.
     */
    private static final String SP_NAME = "feedback_sdk";
    private static final String KEY_MOBILE_ID = "mobile_id";

    /**
     * 设备标识：ANDROID_ID，取不到时用本机安装时生成并保存的 UUID
     */
    static synchronized String getMobileId(Context context) {
        // ANDROID_ID is used whenever it is non-empty, so the stored UUID is read only on devices
        // where ANDROID_ID is empty.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_MOBILE_ID, null);
        // The method is synchronized on the class, so two first calls cannot each create and store
        // a different UUID. apply writes to disk in the background, but the in-memory preferences
        // already hold the value for the next call.
        if (id == null) {
            // Removing the dashes turns the random UUID into 32 hex characters, which are created
            // once and then reused from preferences.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_MOBILE_ID, id).apply();
        }
        return id;
    }

    static String getPlatform() {
        return PLATFORM;
    }

    static String getSdkVersion() {
        return SDK_VERSION;
    }

    static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // A null versionName and an unknown own package both give an empty string instead of
            // null or an exception.
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    static String getBrand() {
        return Build.BRAND;
    }

    static String getModel() {
        return Build.MODEL;
    }

    static String getSys() {
        // Example: a release of "13" gives "Android 13".
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * 运营商名称
     */
    static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // When there is no telephony service, or it returns a null name, the result is an empty
        // string.
        String name = tm != null ? tm.getNetworkOperatorName() : null;
        return name != null ? name : "";
    }

    /**
     * 联网方式：WIFI、MOBILE 等，无网络为空串
     */
    static String getNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected is treated as no network.
        return info != null && info.isConnected() ? info.getTypeName() : "";
    }

    /**
     * 移动网络的制式名（如 LTE），其他为空串
     */
    static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Uses the same connection test as getNetwork; a null subtype name gives an empty string.
        return info != null && info.isConnected() && info.getSubtypeName() != null ? info.getSubtypeName() : "";
    }

    /**
     * 最近一次定位的“纬度,经度”，无定位权限或无位置时为空串
     */
    static String getGps(Context context) {
        Location location = lastLocation(context);
        // Latitude and longitude are joined with a comma, so 31.2 and 121.5 give "31.2,121.5".
        return location != null ? location.getLatitude() + "," + location.getLongitude() : "";
    }

    /**
     * 最近一次定位所在的城市，无法解析时为空串
     */
    static String getGpsArea(Context context) {
        Location location = lastLocation(context);
        // Without a location or a platform geocoder, no lookup is attempted.
        if (location == null || !Geocoder.isPresent()) {
            return "";
        }
        try {
            // Asks for a single address. The call is synchronous, and any exception it throws is
            // printed and ends in an empty string.
            List<Address> list = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty() && list.get(0).getLocality() != null) {
                return list.get(0).getLocality();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no connectivity service or no active network; both callers
        // treat null as no network.
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    private static Location lastLocation(Context context) {
        // Either coarse or fine permission is enough. Only when both are missing does it return
        // null before touching LocationManager.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        try {
            // Only enabled providers are asked, and the fix with the newest timestamp is kept. For
            // example, fixes at 1000 and 2000 ms pick the second; on a tie, the first one seen
            // stays.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            // A SecurityException while reading ends as no location instead of propagating.
            return null;
        }
        return best;
    }
}
