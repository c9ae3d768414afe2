/*
 * Dialog that drops the dim behind it and uses a transparent window background, so only its own
 * content shows over the screen, and touches outside do not cancel it. Window setup in the
 * constructor is wrapped so that a failure leaves the default window, and show prints exceptions
 * instead of throwing them.
 */
package com.zendevan.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

class TransparentDialog extends Dialog {

    public TransparentDialog(Context context) {
        // Theme 0 lets Dialog use the context's default dialog theme.
        this(context, 0);
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TransparentDialog(Context context, int themeResId) {
        super(context, themeResId);
        final Window window = getWindow();
        if (window != null) {
            try {
                window.setDimAmount(0);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
                // A ColorDrawable of 0 is fully transparent.
                window.setBackgroundDrawable(new ColorDrawable(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        setCanceledOnTouchOutside(false);
    }

}
