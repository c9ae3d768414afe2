package com.zendevan.listener;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 防连点的可点击文字：与上次点击间隔不足 500ms 的点击被忽略
 */
public abstract class UcClickFastSpan extends ClickableSpan {
    private static final long MIN_INTERVAL_MS = 500;
    private long lastClickTime;

    @Override
    public final void onClick(View widget) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        onFastClick(widget);
    }

    public abstract void onFastClick(View view);
}
