/*
 * First privacy dialog in the flow set up by ProverbPermissionManager.showPrivacyDialog. The SDK
 * inflates the layout, calls initViews to look up the confirm, close and text views, and
 * afterwards queries the confirm and close views through the getters, which return null before
 * initViews. The body text is a string resource whose policy and agreement labels become clickable
 * links in an orange colour, with taps routed to confirmClickListener.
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

public class ProverbPmsPrivacyDialog extends AbstractPmsDialog {
    private View confirmView;
    private View closeView;
    private TextView clickTextView;

    @Override
    public int getLayoutId() {
        return R.layout.view_privacy_dialog_proverb;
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

        // The content and labels set here feed SpanUtils only. The resource id is passed again as
        // a separate argument in the call below.
        PrivacyDialogConfig config = new PrivacyDialogConfig();
        config.content = view.getContext().getResources().getString(R.string.privacy_content_click_text);
        config.privacyPolicyText = "《隐私政策》";
        config.userProtocolText = "《用户协议》";
        config.linkColor = Color.parseColor("#ff5700");
        SpannableStringBuilder spannableString = SpanUtils.buildClickableText(view.getContext(), R.string.privacy_content_click_text, config, confirmClickListener);
        // A transparent highlight, so tapped links do not flash a background colour.
        clickTextView.setHighlightColor(0);
        clickTextView.setText(spannableString);
        // Without this movement method the clickable spans would receive no taps.
        clickTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void setupWindow(@NonNull Dialog dialog) {
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Same dimming and width resource as the other dialogs, so all three dialogs look
                // alike on screen.
                window.setDimAmount(0.5f);
                window.setLayout((int) getResources().getDimension(R.dimen.proverb_common_dialog_width),
                        WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
