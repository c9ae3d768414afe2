package com.galdetix.permissionsdk.ui.dialog;

import com.galdetix.epermission.R;

/**
 * Built-in dialog for a permission the system will not ask for again: why it is needed, go to
 * settings or cancel.
 */
public class PmsSettingDialog extends PmsWarningDialog {

    @Override
    public int getLayoutId() {
        // Only the layout differs. Binding and width come from PmsWarningDialog, so this layout
        // needs the same ids.
        return R.layout.pms_dialog_setting;
    }
}
