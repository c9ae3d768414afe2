/*
 * Reports which permissions the app holds right now by asking ContextCompat.checkSelfPermission
 * for each name; getDeniedPermissions collects the missing ones in input order, and hasPermissions
 * is true when that list is empty.
 */
package com.galdetix.epermission.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Whether permissions are granted now, without asking the user.
 */
public class PermissionHelper {
    private final Context context;

    public PermissionHelper(Context context) {
        this.context = context;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasPermissions(String... permissions) {
        return getDeniedPermissions(permissions).length == 0;
    }

    public String[] getDeniedPermissions(String... permissions) {
        List<String> denied = new ArrayList<>();
        // A null array yields an empty result, so hasPermissions() and hasPermissions(null) both
        // return true; a name passed twice and denied appears twice.
        if (permissions != null) {
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    denied.add(permission);
                }
            }
        }
        return denied.toArray(new String[0]);
    }
}
