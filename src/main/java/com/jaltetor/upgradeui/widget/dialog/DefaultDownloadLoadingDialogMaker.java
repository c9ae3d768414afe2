/*
 * Reuses the parent loading dialog's view binding, then swaps the loading label's text for the
 * download text; destory drops the label reference after the parent's cleanup.
 */
package com.jaltetor.upgradeui.widget.dialog;

import android.view.View;
import android.widget.TextView;

import com.jaltetor.upgradeui.R;

/**
 * 默认的下载加载框，继承自DefaultLoadingDialogMaker
 */
public class DefaultDownloadLoadingDialogMaker extends DefaultLoadingDialogMaker {

    private TextView loadingText;

    @Override
    public void bindContentView(View contentView) {
        super.bindContentView(contentView);
        // A null view skips the label lookup, and loadingText stays unset.
        if (contentView != null) {
            loadingText = contentView.findViewById(R.id.update2345_loading_text);
            loadingText.setText(R.string.update2345_download_text);
        }
    }

    @Override
    public void destory() {
        super.destory();
        loadingText = null;
    }
}
