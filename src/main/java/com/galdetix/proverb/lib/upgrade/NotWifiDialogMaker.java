/*
 * Supplies the upgrade library with a dialog built on the common two-button layout, whose message
 * is the no-Wi-Fi upgrade tip. bindContentView looks up the views, hides the close button, sets
 * the title, message and button texts and adds drop shadows. The getters hand back the bound
 * cancel and confirm buttons, and destory drops every reference, so both getters return null until
 * bindContentView runs again.
 */
package com.galdetix.proverb.lib.upgrade;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetix.proverb.lib.R;
import com.galdetix.proverb.lib.utils.ScreenUtils;
import com.jaltetor.commonlib.interfacz.INotWifiDialogMaker;

public class NotWifiDialogMaker implements INotWifiDialogMaker {
    private ImageView closeButton;
    private TextView titleView;
    private TextView messageView;
    private TextView confirmButton;
    private TextView cancelButton;

    /**
     * The layout must contain cancelBtn, iv_head, msg_tv, leftBtn and rightBtn. These five lookups
     * are used before any null check, so a missing id throws; the shadow steps below check for
     * null.
     */
    @Override
    public void bindContentView(View view) {
        if (view != null) {
            closeButton = view.findViewById(R.id.cancelBtn);
            // With the close button gone, the left and right buttons are the visible choices.
            closeButton.setVisibility(View.GONE);
            titleView = view.findViewById(R.id.iv_head);
            titleView.setText(R.string.upgrade_tip_text);
            messageView = view.findViewById(R.id.msg_tv);
            messageView.setText(R.string.upgrade_no_wifi_tip);
            cancelButton = view.findViewById(R.id.leftBtn);
            cancelButton.setText(R.string.upgrade_cancel_button_text);
            confirmButton = view.findViewById(R.id.rightBtn);
            confirmButton.setText(R.string.update2345_btn_confrim);

            // Shadow radius and downward offset both use the pixel value of 2 dp, for example 4 px
            // if dp2px scales by a density of 2.
            int shadowPx = ScreenUtils.dp2px(view.getContext(), 2);
            if(cancelButton != null) {
                cancelButton.setShadowLayer(shadowPx, 0, shadowPx, ContextCompat.getColor(view.getContext(), R.color.color_CB5800));
            }
            if(confirmButton != null) {
                confirmButton.setShadowLayer(shadowPx, 0, shadowPx, ContextCompat.getColor(view.getContext(), R.color.color_627B8F));
            }

            // iv_head is looked up again; it is the same view as titleView, which gets its shadow
            // here.
            TextView tvTitle = view.findViewById(R.id.iv_head);
            if(tvTitle != null) {
                tvTitle.setShadowLayer(shadowPx, 0, shadowPx, ContextCompat.getColor(view.getContext(), R.color.color_BD5F1D));
            }

        }
    }

    /**
     * Clears every bound view so the dialog's views are not held after it closes.
     */
    @Override
    public void destory() {
        closeButton = null;
        titleView = null;
        messageView = null;
        confirmButton = null;
        cancelButton = null;
    }

    @Override
    public TextView getCancelView() {
        return cancelButton;
    }

    @Override
    public TextView getConfirmView() {
        return confirmButton;
    }

    @Override
    public int getContentViewId() {
        return R.layout.common_dialog_two_btn;
    }
}
