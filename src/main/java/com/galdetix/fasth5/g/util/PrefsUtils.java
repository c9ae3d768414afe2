/*
 * Reads and writes strings in the fastH5_Sdk preferences file. The SharedPreferences object is
 * fetched once and kept in a static field, so the context passed on later calls is not used;
 * missing keys read as empty strings, and writes are applied asynchronously.
 */
package com.galdetix.fasth5.g.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {

    public static SharedPreferences preferences;

    public static SharedPreferences getPreferences(Context context) {
        if (preferences != null) {
            return preferences;
        }
        preferences = context.getSharedPreferences("fastH5_Sdk", Context.MODE_PRIVATE);
        return preferences;
    }

    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key,"");
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

}
