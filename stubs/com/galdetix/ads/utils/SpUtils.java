/*
 * Stand-in for the ad SDK's SpUtils (com.galdetix.ads.utils): one SharedPreferences file per
 * instance, as DeviceInfo uses it.
 */
package com.galdetix.ads.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtils {
    private final SharedPreferences sp;

    public SpUtils(String fileName, Context context) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void putStringByCommit(String key, String value) {
        sp.edit().putString(key, value).commit();
    }
}
