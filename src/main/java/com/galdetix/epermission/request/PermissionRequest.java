package com.galdetix.epermission.request;

import android.content.Context;

/**
 * One group of permissions built in code. PermissionManager.newRequest and newMergedRequest hand
 * it out; nothing asks it for more.
 */
public class PermissionRequest {

    /**
     * The constructor keeps neither the context nor the permissions.
     */
    public PermissionRequest(Context context, String... perms) {
    }
}
