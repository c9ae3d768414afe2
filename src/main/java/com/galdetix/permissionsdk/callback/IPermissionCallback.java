package com.galdetix.permissionsdk.callback;

import pms.sdk.core.model.PermissionResult;

/**
 * permanentDeniedPermissions is a subset of permissionResults, and it is empty whenever
 * allowAllPermission is true.
 */
public interface IPermissionCallback {
    /**
     * @param permissionResults          every permission of the groups that were asked, granted or not
     * @param permanentDeniedPermissions the denied ones the system will not ask for again
     * @param allowAllPermission         true only when every permission of every group is granted
     */
    void onRequestPermissionResult(PermissionResult[] permissionResults, PermissionResult[] permanentDeniedPermissions,
                                   boolean allowAllPermission);
}
