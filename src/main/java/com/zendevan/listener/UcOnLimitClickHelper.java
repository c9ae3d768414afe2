/*
 * Forwards a click to a UcOnLimitClickListener only when at least 500 ms have passed since the
 * last click it forwarded.
 */
package com.zendevan.listener;

import android.view.View;

/**
 * 把 UcOnLimitClickListener 包成 View.OnClickListener，与上次点击间隔不足 500ms 的点击被忽略
 */
public class UcOnLimitClickHelper implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;
    private final UcOnLimitClickListener listener;
    /**
     * Time of the last forwarded click. Ignored clicks do not update it, so clicks at t, t+400 and
     * t+600 forward the first and the third. It starts at 0, so the first click passes.
     */
    private long lastClickTime;

    public UcOnLimitClickHelper(UcOnLimitClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // A null listener makes every click a no-op.
        if (listener == null || now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        listener.onClick(v);
    }
}
