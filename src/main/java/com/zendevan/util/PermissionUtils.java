/*
 * Checks runtime permissions and requests missing ones through a transparent activity, then hands
 * the result to one static callback. requestPermissions answers at once when every permission is
 * already held. Otherwise it stores the callback in pendingCallback and starts PermissionActivity
 * with the permission array as an extra. That activity asks the system in onCreate and sorts the
 * answers into granted, denied and denied-forever lists. It then finishes and clears the stored
 * callback before calling it. Only one callback is stored, so a second request started before the
 * first returns replaces the first callback.
 */
package com.zendevan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限：检查与申请。申请由一个透明的 PermissionActivity 发起，所以应用 Context 也能申请
 */
public class PermissionUtils {
    private static final String EXTRA_PERMISSIONS = "extra_permissions";
    /**
     * Shared by requestPermissions and PermissionActivity: it is set before the activity starts
     * and cleared when a result arrives.
     */
    private static PermissionCallback pendingCallback;

    public interface PermissionCallback {
        void onGranted(List<String> permissionsGranted);

        /**
         * @param permissionsDeniedForever 被拒绝且勾选了不再询问的权限
         */
        void onDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever);
    }

    public static boolean hasPermission(Context context, String permission) {
        // Below Android 6.0 permissions are granted at install, so any permission counts as held;
        // a null context counts as not held.
        return context != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean checkGranted(Context context, String... permissions) {
        // Stops at the first missing permission; an empty array gives true.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 全部已授权时直接回调 onGranted，否则打开 PermissionActivity 申请
     */
    public static void requestPermissions(Context context, PermissionCallback callback, String[] permissions) {
        if (checkGranted(context, permissions)) {
            if (callback != null) {
                callback.onGranted(Arrays.asList(permissions));
            }
            return;
        }
        // Stored before the activity starts, because the result arrives later in another object
        // that can only reach it through this static field.
        pendingCallback = callback;
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        // A start from a non-activity context, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static class PermissionActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Request code 1 is fixed; onRequestPermissionsResult does not check it.
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            List<String> deniedForever = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                    // A denied permission whose rationale flag is false will not be asked again by
                    // the system, so it also goes into the denied-forever list.
                    if (!shouldShowRequestPermissionRationale(permissions[i])) {
                        deniedForever.add(permissions[i]);
                    }
                }
            }
            // The activity finishes before the callback runs, and the callback is taken and
            // cleared first so it fires only once.
            finish();
            PermissionCallback callback = pendingCallback;
            pendingCallback = null;
            if (callback == null) {
                return;
            }
            // Any denial sends onDenied, and the granted part of a mixed result is not reported;
            // for example, camera granted and storage denied gives onDenied with [storage] only.
            if (denied.isEmpty()) {
                callback.onGranted(granted);
            } else {
                callback.onDenied(denied, deniedForever);
            }
        }
    }
}
