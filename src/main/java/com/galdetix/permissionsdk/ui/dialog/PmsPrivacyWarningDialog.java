/*
 * Reuses the privacy dialog's layout and text binding with its own content string and relabelled
 * buttons: agree goes to onPositiveClick and disagree to onNegativeClick through
 * AbstractPmsDialog. The width follows the portrait rule of 85 % of the screen.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.galdetix.epermission.R;

import pms.sdk.core.ui.config.PrivacyDialogConfig;

/**
 * Built-in dialog shown when the privacy dialog is closed: asks once more, agree or disagree.
 */
public class PmsPrivacyWarningDialog extends AbstractPmsDialog {
    private PrivacyDialogConfig warningInfo;
    private View agreeView;
    private View disagreeView;

    public void setPrivacyWarningInfo(PrivacyDialogConfig warningInfo) {
        this.warningInfo = warningInfo;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pms_dialog_privacy;
    }

    @Override
    public View getCancelView() {
        return disagreeView;
    }

    @Override
    public View getConfirmView() {
        return agreeView;
    }

    @Override
    public void initViews(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Both views are cast to TextView below to be relabelled, so the layout's confirm and
        // cancel views must be TextViews.
        agreeView = view.findViewById(R.id.pms_confirm);
        disagreeView = view.findViewById(R.id.pms_cancel);
        ((TextView) agreeView).setText(R.string.pms_privacy_warning_agree);
        ((TextView) disagreeView).setText(R.string.pms_privacy_warning_disagree);
        // warningInfo may be null; bindPrivacyText then keeps the default link labels.
        PmsPrivacyDialog.bindPrivacyText((TextView) view.findViewById(R.id.pms_content),
                R.string.pms_privacy_warning_content, warningInfo, this);
    }

    @Override
    public void setupWindow(@NonNull Dialog dialog) {
        PmsWarningDialog.fitWidth(dialog, Configuration.ORIENTATION_PORTRAIT);
    }
}
