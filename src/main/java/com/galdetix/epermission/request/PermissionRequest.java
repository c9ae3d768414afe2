package com.galdetix.epermission.request;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.galdetix.epermission.PermissionManager;
import com.galdetix.epermission.util.PmsLog;
import com.galdetix.permissionsdk.callback.IPermissionCallback;

import pms.sdk.core.model.PermissionInfo;

/**
 * One group of permissions built in code and asked quietly (only the system asks) from a
 * FragmentActivity.
 */
public class PermissionRequest {
    private final Context context;
    private final PermissionInfo info = new PermissionInfo();

    public PermissionRequest(Context context, String... perms) {
        this.context = context;
        info.permissions = perms;
    }

    public void requestQuietly(IPermissionCallback callback) {
        if (context instanceof FragmentActivity) {
            PermissionManager.requestPermissionsQuietly((FragmentActivity) context, callback, info);
        } else {
            PmsLog.log("method: PermissionRequest.requestQuietly, context is not a FragmentActivity");
        }
    }
}
