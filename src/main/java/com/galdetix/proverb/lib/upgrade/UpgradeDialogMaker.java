/*
 * Supplies the upgrade library with the main update dialog from view_upgrade_layout_proverb.
 * bindContentView only looks up the views and adds shadows to the confirm button and the title.
 * The getters hand out the version title, the update log as the content view, the close button as
 * the cancel view, and the ignore and download-finished views. destory clears the stored
 * references.
 */
package com.galdetix.proverb.lib.upgrade;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdetix.proverb.lib.R;
import com.galdetix.proverb.lib.utils.ScreenUtils;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogMaker;

public class UpgradeDialogMaker implements IUpgradeDialogMaker {
    private ImageView closeButton;
    private TextView confirmButton;
    private TextView versionTitleView;
    private TextView updateLogView;
    private View downloadFinishView;
    private TextView ignoreVersionView;

    @Override
    public void bindContentView(View view) {
        // Unlike the no-Wi-Fi dialog, nothing here is dereferenced without a check. A missing id
        // leaves its field null, and the matching getter passes that null on.
        if (view != null) {
            closeButton = view.findViewById(R.id.bt_cancel_update);
            confirmButton = view.findViewById(R.id.bt_confirm_update);
            versionTitleView = view.findViewById(R.id.tv_version_code);
            updateLogView = view.findViewById(R.id.tv_update_log);
            ignoreVersionView = view.findViewById(R.id.tv_ignore_this_version);
            downloadFinishView = view.findViewById(R.id.tv_download_finish);

            int shadowPx = ScreenUtils.dp2px(view.getContext(), 2);
            if(confirmButton != null) {
                confirmButton.setShadowLayer(shadowPx, 0, shadowPx, ContextCompat.getColor(view.getContext(), R.color.color_3E9C4E));
            }

            // The title is looked up locally and never stored, so destory has nothing to clear for
            // it.
            TextView tvTitle = view.findViewById(R.id.iv_head);
            if(tvTitle != null) {
                tvTitle.setShadowLayer(shadowPx, 0, shadowPx, ContextCompat.getColor(view.getContext(), R.color.color_BD5F1D));
            }
        }
    }

    @Override
    public void destory() {
        closeButton = null;
        confirmButton = null;
        versionTitleView = null;
        updateLogView = null;
        ignoreVersionView = null;
        downloadFinishView = null;
    }

    /**
     * The ImageView close button serves as the cancel view, typed only as View.
     */
    @Override
    public View getCancelView() {
        return closeButton;
    }

    @Override
    public TextView getConfirmView() {
        return confirmButton;
    }

    @Override
    public TextView getContentView() {
        return updateLogView;
    }

    @Override
    public int getContentViewId() {
        return R.layout.view_upgrade_layout_proverb;
    }

    @Override
    public View getDownloadFinishView() {
        return downloadFinishView;
    }

    /**
     * Fetching this view has a side effect: each call makes the ignore-version view visible.
     */
    @Override
    public View getIgnoreVersionView() {
        if (ignoreVersionView != null) {
            ignoreVersionView.setVisibility(View.VISIBLE);
        }
        return ignoreVersionView;
    }

    @Override
    public TextView getVersionTiTleView() {
        return versionTitleView;
    }

    /**
     * Always returns null, so no free-flow confirm text is supplied.
     */
    @Override
    public String getFreeFlowConfirmContent() {
        return null;
    }
}
