/*
 * Confirm dialog that the permission SDK shows as the warning step of the privacy flow. The SDK
 * inflates its layout and calls initViews, then reads the views back through getCancelView and
 * getConfirmView, so those getters return null until initViews has run. Its body is a string
 * resource turned into clickable text with privacy policy and user agreement links, whose taps go
 * to the base class's confirmClickListener.
 */
package com.galdetix.proverb.lib.permission;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import pms.sdk.core.ui.config.PrivacyDialogConfig;
import pms.sdk.core.util.SpanUtils;

import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;
import com.galdetix.proverb.lib.R;

public class ProverbPmsPrivacyConfirmDialog extends AbstractPmsDialog {
    private View confirmView;
    private View closeView;
    private TextView clickTextView;

    @Override
    public int getLayoutId() {
        return R.layout.view_privacy_confirm_dialog_proverb;
    }

    @Override
    public View getCancelView() {
        return closeView;
    }

    @Override
    public View getConfirmView() {
        return confirmView;
    }


    @Override
    public void initViews(@NonNull View view, @Nullable Bundle bundle) {
        confirmView = view.findViewById(R.id.confirmText);
        closeView = view.findViewById(R.id.closeText);
        clickTextView = view.findViewById(R.id.clickText);


        // This local config only feeds SpanUtils with the content, link labels and link colour. It
        // is separate from the config the manager passes to the SDK.
        PrivacyDialogConfig config = new PrivacyDialogConfig();
        config.content = view.getContext().getResources().getString(R.string.privacy_content_confirm_text);
        config.privacyPolicyText = "《隐私政策》";
        config.userProtocolText = "《用户协议》";
        config.linkColor = Color.parseColor("#ff6600");

        SpannableStringBuilder spannableString = SpanUtils.buildClickableText(view.getContext(), R.string.privacy_content_confirm_text, config, confirmClickListener);
        // A highlight colour of 0 is fully transparent, so tapping a link leaves no coloured
        // background behind.
        clickTextView.setHighlightColor(0);
        clickTextView.setText(spannableString);
        // LinkMovementMethod is what routes taps to the clickable spans. Without it the links
        // would render as coloured text that does nothing.
        clickTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setupWindow(@NonNull Dialog dialog) {
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Half dimming behind the dialog, a width from the shared dimension and a wrapped
                // height, matching the other two dialogs.
                window.setDimAmount(0.5f);
                window.setLayout((int) getResources().getDimension(R.dimen.proverb_common_dialog_width),
                        WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
