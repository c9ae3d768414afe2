package com.zendevan.listener;

import android.view.View;

/**
 * 防连点的点击监听：与上次点击间隔不足 500ms 的点击被忽略
 */
public abstract class UcClickFastListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;
    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onFastClick(v);
    }

    public abstract void onFastClick(View v);
}
