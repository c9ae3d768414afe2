/*
 * An abstract click listener whose final onClick routes through its own UcOnLimitClickHelper.
 * Subclasses implement onFastClick and receive only throttled clicks.
 */
package com.zendevan.listener;

import android.view.View;

/**
 * 防连点的点击监听：与上次点击间隔不足 500ms 的点击被忽略（见 UcOnLimitClickHelper）
 */
public abstract class UcClickFastListener implements View.OnClickListener {
    /**
     * The helper, and with it the last-click time, belongs to this listener instance alone.
     */
    private final UcOnLimitClickHelper limit = new UcOnLimitClickHelper(this::onFastClick);

    @Override
    public final void onClick(View v) {
        limit.onClick(v);
    }

    public abstract void onFastClick(View v);
}
