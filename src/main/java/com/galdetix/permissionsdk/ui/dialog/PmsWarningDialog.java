/*
 * Binds title, description, detail, icon and background from dialogInfo into pms_dialog_warning,
 * and sizes the window by the orientation field when the dialog starts. PmsSettingDialog reuses
 * this binding with its own layout, and both privacy dialogs call the static fitWidth.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetix.epermission.R;

import pms.sdk.core.ui.config.PmsDialogInfo;

/**
 * Built-in explain dialog shown before the system permission request: icon, title, why the app
 * needs the permission, and one button.
 */
public class PmsWarningDialog extends AbstractPmsDialog {
    /**
     * Configuration.orientation: portrait or landscape.
     */
    protected int orientation = Configuration.ORIENTATION_PORTRAIT;
    protected View confirmView;
    protected View cancelView;

    /**
     * Read in onStart through setupWindow, so set it before the dialog is shown.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Fills the inherited field that initViews reads.
     */
    public void setDialogInfo(PmsDialogInfo dialogInfo) {
        this.dialogInfo = dialogInfo;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pms_dialog_warning;
    }

    @Override
    public View getCancelView() {
        return cancelView;
    }

    @Override
    public View getConfirmView() {
        return confirmView;
    }

    @Override
    public void initViews(@NonNull View view, @Nullable Bundle savedInstanceState) {
        confirmView = view.findViewById(R.id.pms_confirm);
        cancelView = view.findViewById(R.id.pms_cancel);
        // Without dialogInfo the layout's own texts stay, and the buttons are still found and
        // wired.
        if (dialogInfo == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.pms_title)).setText(dialogInfo.title);
        ((TextView) view.findViewById(R.id.pms_description)).setText(dialogInfo.description);
        ((TextView) view.findViewById(R.id.pms_detail)).setText(dialogInfo.detail);
        // Icon and background are optional in a layout; the three text views are cast without a
        // check, so every layout used here must contain them.
        ImageView icon = view.findViewById(R.id.pms_icon);
        if (icon != null) {
            icon.setImageDrawable(dialogInfo.icon);
        }
        ImageView background = view.findViewById(R.id.pms_background);
        if (background != null) {
            background.setImageDrawable(dialogInfo.background);
        }
    }

    @Override
    public void setupWindow(@NonNull Dialog dialog) {
        fitWidth(dialog, orientation);
    }

    /**
     * 85 % of the screen width in portrait, half of it in landscape.
     */
    static void fitWidth(Dialog dialog, int orientation) {
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        int screenWidth = dialog.getContext().getResources().getDisplayMetrics().widthPixels;
        // Only landscape gets half the width; any other value takes 0.85. A 1080 px wide screen
        // gives 918 px in portrait and 540 px in landscape; the height wraps the content.
        window.setLayout((int) (screenWidth * (orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.5f : 0.85f)), WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
