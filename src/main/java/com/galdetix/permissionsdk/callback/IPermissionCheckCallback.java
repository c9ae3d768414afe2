package com.galdetix.permissionsdk.callback;

import pms.sdk.core.model.PermissionResult;

/**
 * The counterpart to IPermissionCallback that shows no dialog and has no permanent-denial list.
 */
public interface IPermissionCheckCallback {
    /**
     * Current state of the checked permissions, without asking the user.
     */
    void onCheckResult(PermissionResult[] results, boolean allGranted);
}
