package com.galdetix.epermission.request;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.galdetix.epermission.PermissionManager;
import com.galdetix.epermission.util.PmsLog;
import com.galdetix.permissionsdk.callback.IPermissionCallback;

import pms.sdk.core.model.PermissionInfo;

/**
 * One group of permissions built in code and asked from a FragmentActivity, with the SDK's own
 * dialogs or quietly.
 */
public class PermissionRequest {
    private final Context context;
    private final PermissionInfo info = new PermissionInfo();

    public PermissionRequest(Context context, String... perms) {
        this.context = context;
        info.permissions = perms;
    }

    public PermissionRequest scene(String scene) {
        info.scene = scene;
        return this;
    }

    public String[] getPermissions() {
        return info.getAllPermissions();
    }

    public void request(IPermissionCallback callback) {
        if (checkActivity()) {
            PermissionManager.requestPermissions((FragmentActivity) context, callback, info);
        }
    }

    public void requestQuietly(IPermissionCallback callback) {
        if (checkActivity()) {
            PermissionManager.requestPermissionsQuietly((FragmentActivity) context, callback, info);
        }
    }

    private boolean checkActivity() {
        if (context instanceof FragmentActivity) {
            return true;
        }
        PmsLog.log("method: PermissionRequest.request, context is not a FragmentActivity");
        return false;
    }
}
