/*
 * Reads and writes single string and boolean values in one private preferences file. The file is
 * always opened through the application context, so any Context passed in reaches the same file.
 * Missing keys read as "" and false.
 */
package com.zendevan.library1.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own SharedPreferences file. A null context reads as "" / false and writes nothing.
 */
public class DataUtil {
    private static final String PREFS_NAME = "uc2345_data";

    private static SharedPreferences prefs(Context context) {
        // getApplicationContext() makes an Activity, a Service and the application all resolve to
        // the same preferences object.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        if (context == null) {
            return "";
        }
        return prefs(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        if (context == null) {
            return false;
        }
        return prefs(context).getBoolean(key, false);
    }

    public static void setStringToSharedPre(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        // apply() updates the in-memory value at once and writes the file in the background, with
        // no result to check.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setBooleanToSharedPre(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
