/*
 * Builds its layout in code: a title TextView followed by one TextView per account phone number,
 * all in a vertical LinearLayout. The account list comes from UserCenterSDK when the dialog is
 * constructed. A tap dismisses the dialog and starts authorization for that account's package,
 * passing along the IUnionCallback given at construction. updateDialogUI may then set the title
 * text and color.
 */
package com.dalrevex.ui;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrevex.callback.IUnionCallback;
import com.dalrevex.model.UnionAccountModel;
import com.zendevan.UserCenterSDK;
import com.zendevan.config.UcDefaultConfig;

import java.util.List;

/**
 * 弹窗形式的联合登录：列出共享账号的手机号，点选一个即用它联合登录
 */
public class UnionAccountDialog extends Dialog {
    private final TextView titleView;

    public UnionAccountDialog(final Activity activity, final IUnionCallback unionCallback) {
        super(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels; the cast truncates, so a density of 1.5 gives 24 px and 2.0
        // gives 32 px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        titleView = new TextView(activity);
        root.addView(titleView);
        // The list is read only once, here, so accounts saved later appear only in a newly built
        // dialog.
        List<UnionAccountModel> accounts = UserCenterSDK.getInstance().getFilterAccountList();
        if (accounts != null) {
            for (final UnionAccountModel account : accounts) {
                TextView item = new TextView(activity);
                item.setPadding(0, padding, 0, 0);
                item.setText(account.getPhoneNum());
                // Dismisses first so the dialog closes before the authorization page opens. Each
                // listener captures its own account from the loop.
                item.setOnClickListener(v -> {
                    dismiss();
                    UserCenterSDK.getInstance().startAuthorizationActivity(activity, account.getPackageName(), unionCallback);
                });
                root.addView(item);
            }
        }
        setContentView(root);
    }

    public UnionAccountDialog updateDialogUI(UcDefaultConfig.UiOption uiOption) {
        // Text and color are applied only for a non-empty title; otherwise titleView stays blank.
        if (uiOption != null && !TextUtils.isEmpty(uiOption.getUnionTitle())) {
            titleView.setText(uiOption.getUnionTitle());
            titleView.setTextColor(uiOption.getUnionTitleColor());
        }
        // Returns this so it can be chained straight after the constructor.
        return this;
    }
}
