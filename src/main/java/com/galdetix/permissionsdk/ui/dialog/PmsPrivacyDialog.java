/*
 * Shows the privacy agreement in the shared pms_dialog_privacy layout: initViews finds the agree
 * and close buttons, which AbstractPmsDialog wires to onPositiveClick and onNegativeClick, and
 * bindPrivacyText fills the content with clickable policy and protocol links. The window is always
 * sized by the portrait rule, 85 % of the screen width, whatever the device orientation.
 */
package com.galdetix.permissionsdk.ui.dialog;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.galdetix.epermission.R;

import pms.sdk.core.model.PrivacyConfig;
import pms.sdk.core.ui.config.PrivacyDialogConfig;
import pms.sdk.core.util.SpanUtils;

/**
 * Built-in privacy agreement dialog: the agreement text with its two links, agree and close.
 */
public class PmsPrivacyDialog extends AbstractPmsDialog {
    private PrivacyConfig privacyConfig;
    private View agreeView;
    private View closeView;

    /**
     * Must be set before the view is created, because initViews reads it once.
     */
    public void setPrivacyConfig(PrivacyConfig privacyConfig) {
        this.privacyConfig = privacyConfig;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pms_dialog_privacy;
    }

    @Override
    public View getCancelView() {
        return closeView;
    }

    @Override
    public View getConfirmView() {
        return agreeView;
    }

    @Override
    public void initViews(@NonNull View view, @Nullable Bundle savedInstanceState) {
        agreeView = view.findViewById(R.id.pms_confirm);
        closeView = view.findViewById(R.id.pms_cancel);
        // A missing config, or one without privacyDialogInfo, makes bindPrivacyText fall back to
        // the default link labels.
        PrivacyDialogConfig config = privacyConfig == null ? null : privacyConfig.privacyDialogInfo;
        bindPrivacyText((TextView) view.findViewById(R.id.pms_content), R.string.pms_privacy_content, config, this);
    }

    @Override
    public void setupWindow(@NonNull Dialog dialog) {
        PmsWarningDialog.fitWidth(dialog, Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Shared by both built-in privacy dialogs: default link labels when the config has none.
     */
    static void bindPrivacyText(TextView textView, int stringRes, PrivacyDialogConfig config, AbstractPmsDialog dialog) {
        // A fresh object is filled, so the caller's config is never modified; the resource labels
        // serve as defaults.
        PrivacyDialogConfig text = new PrivacyDialogConfig();
        text.privacyPolicyText = textView.getResources().getString(R.string.pms_privacy_policy_label);
        text.userProtocolText = textView.getResources().getString(R.string.pms_user_protocol_label);
        if (config != null) {
            // Content and link colour are copied even when null, while each label replaces its
            // default only when set.
            text.content = config.content;
            text.linkColor = config.linkColor;
            if (config.privacyPolicyText != null) {
                text.privacyPolicyText = config.privacyPolicyText;
            }
            if (config.userProtocolText != null) {
                text.userProtocolText = config.userProtocolText;
            }
        }
        // Colour 0 is transparent, so tapping a link leaves no highlight behind.
        textView.setHighlightColor(0);
        textView.setText(SpanUtils.buildClickableText(textView.getContext(), stringRes, text, dialog.confirmClickListener));
        // Without a LinkMovementMethod the clickable spans would not receive taps; the links
        // report through confirmClickListener, so it must already be set when the view is built.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
