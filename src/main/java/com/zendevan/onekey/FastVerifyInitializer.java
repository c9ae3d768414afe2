/*
 * Checks, in order, that one-tap login is switched on, that its configuration is present and that
 * READ_PHONE_STATE is granted, and reports failures through UcInitCallBack.
 */
package com.zendevan.onekey;

import android.Manifest;
import android.content.Context;

import com.zendevan.UcInitCallBack;
import com.zendevan.util.PermissionUtils;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.util.UcLog;

public class FastVerifyInitializer {

    /**
     * 条件：是否开启  配置是否为空  读取设备状态权限
     * */
    public static void init(Context context, UcInitCallBack callback) {
        if (context == null) {
            return;
        }
        // Both configuration failures report the same code 402 and message; a null callback only
        // means no report is made.
        if (!UserCenterConfig.isFastVerifyEnable()) {
            UcLog.i("init fastVerify config close");
            if (callback != null) {
                callback.initResult(402, "一键登录初始化失败");
            }
            return;
        }
        if (!UserCenterConfig.isFastVerifyConfigEnable()) {
            UcLog.i("init fastVerify error config empty");
            if (callback != null) {
                callback.initResult(402, "一键登录初始化失败");
            }
            return;
        }
        // Only this single permission is checked, and checkPermissions tests it without requesting
        // it.
        String permissionStr = Manifest.permission.READ_PHONE_STATE;
        String[] permissionArray = new String[]{permissionStr};

        checkPermissions(context, callback, permissionArray);
    }

    private static void checkPermissions(Context context, UcInitCallBack callback, String... permissions){
        // When the permission is granted this only logs; the callback hears from this path only on
        // refusal, through permissionRefused.
        if (PermissionUtils.checkGranted(context, permissions)) {
            UcLog.i("fastVerify checkPermission onPermissionsGranted");
        } else {
            UcLog.i("fastVerify checkPermission onPermissionsDenied");
            if (callback != null) {
                callback.permissionRefused();
            }
        }
    }

}
