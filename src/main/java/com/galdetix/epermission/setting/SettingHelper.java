package com.galdetix.epermission.setting;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The system page where the user grants a permission the app may no longer ask for.
 */
public class SettingHelper {
    private final Context context;

    public SettingHelper(Context context) {
        this.context = context;
    }

    /**
     * The "package" scheme with this app's package name makes the page show this app's own
     * details.
     */
    public Intent getSettingIntent() {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
    }
}
