/*
 * Wraps one private preferences file, which init opens from PermissionManager's application. Until
 * init has run, or when no application is set, reads return the given default and writes are
 * dropped.
 */
package pms.sdk.core.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.galdetix.epermission.PermissionManager;

/**
 * The SDK's own SharedPreferences file, opened from PermissionManager.getApplication().
 */
public class PreferenceUtils {
    private static final String SP_NAME = "permission_sdk_sp";
    private static SharedPreferences preferences;

    /**
     * Calling init again reopens the file from the current application, and a null application
     * turns the store off again.
     */
    public static void init() {
        Application application = PermissionManager.getApplication();
        preferences = application == null ? null : application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void putBoolean(String key, boolean value) {
        if (preferences != null) {
            // apply writes to disk in the background, while the new value can be read back at
            // once.
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return preferences == null ? defValue : preferences.getBoolean(key, defValue);
    }
}
