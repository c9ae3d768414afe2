/*
 * Static entry point of the permission library: init stores the Application and initializes
 * PreferenceUtils, and the other methods either forward to PermissionDelegate or build request and
 * helper objects. getApplication returns null until init has run, and the log and debug setters
 * change static flags for the whole process.
 */
package com.galdetix.epermission;

import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.galdetix.epermission.helper.CommonHelper;
import com.galdetix.epermission.helper.PermissionHelper;
import com.galdetix.epermission.request.PermissionRequest;
import com.galdetix.epermission.setting.SettingHelper;
import com.galdetix.epermission.util.DebugConfig;
import com.galdetix.epermission.util.PmsLog;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.galdetix.permissionsdk.callback.IPermissionCheckCallback;
import com.galdetix.permissionsdk.callback.IPermissionSingleCheckCallback;
import com.galdetix.permissionsdk.listener.OnPrivacyCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pms.sdk.core.model.PermissionInfo;
import pms.sdk.core.model.PrivacyConfig;
import pms.sdk.core.util.PreferenceUtils;

public class PermissionManager {
    private static Application application;

    public PermissionManager() {
    }

    /**
     * Stores the application for getApplication and initializes PreferenceUtils, through which the
     * privacy dialogs write their agreement flag; calling it again replaces the stored
     * application.
     */
    public static void init(Application application) {
        PermissionManager.application = application;
        PreferenceUtils.init();
    }

    public static Application getApplication() {
        return application;
    }

    public static void requestPermissions(FragmentActivity activity, IPermissionCallback callback, PermissionInfo... requests) {
        PermissionDelegate.requestPermissions(activity, callback, requests);
    }

    public static void requestPermissionsQuietly(FragmentActivity activity, IPermissionCallback callback, PermissionInfo... requests) {
        PermissionDelegate.requestPermissionsQuietly(activity, callback, requests);
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        return PermissionDelegate.hasPermissions(context, permissions);
    }

    public static void checkPermissions(Context context, IPermissionCheckCallback callback, String... permissions) {
        PermissionDelegate.checkPermissions(context, callback, permissions);
    }

    public static void checkPermission(Context context, String permission, String what, int orientation, IPermissionSingleCheckCallback callback) {
        PermissionDelegate.checkPermission(context, permission, what, orientation, callback);
    }

    public static void showPrivacyDialog(FragmentActivity activity, PrivacyConfig config, OnPrivacyCallback callback) {
        PermissionDelegate.showPrivacyDialog(activity, config, callback);
    }

    public static boolean isPrivacyAgreed(Context context, PrivacyConfig config) {
        return PermissionDelegate.isPrivacyAgreed(context, config);
    }

    public static PermissionRequest newRequest(Context context, String... perms) {
        return new PermissionRequest(context, perms);
    }

    /**
     * Flattens the groups in order into one request, skipping null groups and keeping duplicates
     * and null entries within a group: {A, B}, null, {B} becomes A, B, B.
     */
    public static PermissionRequest newMergedRequest(Context context, String[]... permissionGroups) {
        List<String> perms = new ArrayList<>();

        for (String[] group : permissionGroups) {
            if (group != null) {
                perms.addAll(Arrays.asList(group));
            }
        }

        String[] permsArray = perms.toArray(new String[]{});
        return newRequest(context, permsArray);
    }

    public static CommonHelper newHelper(Context context) {
        return new CommonHelper(context);
    }

    public static SettingHelper newSettingsHelper(Context context) {
        return new SettingHelper(context);
    }

    public static PermissionHelper newPermissionHelper(Context context) {
        return new PermissionHelper(context);
    }

    /**
     * Sets the static PmsLog.enabled flag, which holds for every caller in the process.
     */
    public static void setLogEnabled(boolean value) {
        PmsLog.enabled = value;
    }

    /**
     * Sets the static DebugConfig.isDebug flag, also shared across the process.
     */
    public static void setDebugEnabled(boolean isDebug) {
        DebugConfig.isDebug = isDebug;
    }
}
