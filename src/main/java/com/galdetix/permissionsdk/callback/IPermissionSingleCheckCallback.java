package com.galdetix.permissionsdk.callback;

import pms.sdk.core.model.PermissionResult;
import pms.sdk.core.ui.config.PmsDialogInfo;

/**
 * The host must check dialogInfo for null before showing it.
 */
public interface IPermissionSingleCheckCallback {
    /**
     * @param dialogInfo null when granted, else the text of the dialog asked for ("warning_dialog"
     *                   or "setting_dialog") for the host to show
     */
    void onCheckResult(PermissionResult result, PmsDialogInfo dialogInfo);
}
