package com.jaltetor.upgradeui.widget.dialog;

import android.view.View;

import com.jaltetor.commonlib.interfacz.ILoadingDialogMaker;
import com.jaltetor.upgradeui.R;

/**
 * 默认的加载框：进度圈加一行文字，文字为布局中的“正在检查更新…”，子类可在 bindContentView 中改写
 */
public class DefaultLoadingDialogMaker implements ILoadingDialogMaker {

    @Override
    public void bindContentView(View contentView) {
        // 布局已带默认文字，无需绑定
    }

    @Override
    public void destory() {
        // 未持有视图，无需释放
    }

    @Override
    public int getContentViewId() {
        return R.layout.update2345_loading_dialog;
    }
}
