package com.zendevan.library1.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

public class PackageUtils {

    /**
     * The application meta-data value as text (numbers too), or "" when absent.
     */
    public static String getMetaData(Context context, String key) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A numeric meta-data value comes back as a number, e.g. android:value="123" gives
            // Integer 123, which String.valueOf turns into "123".
            Object value = metaData == null ? null : metaData.get(key);
            // A missing key and a missing meta-data bundle both give "".
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        // Gives "" for a null context, never null.
        return context == null ? "" : context.getPackageName();
    }

    /** The app's versionCode, or 0 when it cannot be read. */
    public static int getVersionCode(Context context) {
        if (context == null) {
            return 0;
        }
        try {
            // An exception while reading the package gives 0, so 0 also means unknown.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The launcher icon of an installed package, or null when it is not installed. */
    public static Drawable getAppIcon(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            // An unknown package throws NameNotFoundException, which is caught and returns null.
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            return null;
        }
    }
}
