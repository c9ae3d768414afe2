/*
 * Explanation dialog that the permission SDK shows for a permission group. A caller fills the four
 * texts through the setters. The SDK then inflates the layout and calls initViews, which copies
 * those texts into the views, and setupWindow, which sizes the window. The setters must therefore
 * run before the dialog is shown, because values set afterwards never reach the views. The confirm
 * button is handed to the base class, while the close icon finishes the whole host activity.
 */
package com.galdetix.proverb.lib.permission;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;
import com.galdetix.proverb.lib.R;

public class ProverbPermissionDialog extends AbstractPmsDialog {
    private ImageView cancelButton;
    private TextView rightButton,headView,messageView,tipsView;
    private String buttonText,title,message,tips;

    @Override
    public int getLayoutId() {
        return R.layout.permission_tips_dialog;
    }

    @Override
    public View getCancelView() {
        // No cancel view is given to the base class, so dismissal without confirming goes only
        // through the close icon's own listener in initViews.
        return null;
    }

    @Override
    public View getConfirmView() {
        return rightButton;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String context) {
        this.message = context;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public void initViews(@NonNull View view, @Nullable Bundle savedInstanceState) {
        rightButton = view.findViewById(R.id.rightBtn);
        headView = view.findViewById(R.id.iv_head);
        messageView = view.findViewById(R.id.msg_tv);
        tipsView = view.findViewById(R.id.tips_tv);
        cancelButton = view.findViewById(R.id.cancelBtn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                // Finish is skipped once the activity is destroyed or already finishing, so a
                // repeated tap has no effect.
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
        // A text whose setter was never called is still null here, and TextView shows null as
        // empty text.
        rightButton.setText(buttonText);
        headView.setText(title);
        messageView.setText(message);
        tipsView.setText(tips);
    }

    @Override
    public void setupWindow(@NonNull Dialog dialog) {
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setDimAmount(0.5f);
                // The screen behind is dimmed by half, the width comes from a shared dimension and
                // the height wraps the content. Both privacy dialogs size themselves the same way.
                window.setLayout((int) getResources().getDimension(R.dimen.proverb_common_dialog_width),
                        WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }
}
