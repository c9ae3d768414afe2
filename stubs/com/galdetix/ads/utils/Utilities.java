// Stand-in for the ad SDK's com.galdetix.ads.utils.Utilities: the SDK jar's version code and the
// app's manifest meta-data (read through the SDK's context; none without it).
package com.galdetix.ads.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.galdetix.ads.MobileAds;

public class Utilities {
    /** version code of this stand-in jar */
    private static final int JAR_VERSION_CODE = 22305;

    public static String getJarVersionCode() {
        return String.valueOf(JAR_VERSION_CODE);
    }

    public static String getManifestMetaData(String key) {
        Context context = MobileAds.getContext();
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData != null ? info.metaData.get(key) : null;
            return value != null ? String.valueOf(value) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
