/*
 * Applies the same click throttling to a ClickableSpan. onClick is final, so subclasses implement
 * onFastClick, and each span keeps its own timer.
 */
package com.zendevan.listener;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 防连点的可点击文字：与上次点击间隔不足 500ms 的点击被忽略（见 UcOnLimitClickHelper）
 */
public abstract class UcClickFastSpan extends ClickableSpan {
    /**
     * The method reference binds this span's onFastClick into its own helper.
     */
    private final UcOnLimitClickHelper limit = new UcOnLimitClickHelper(this::onFastClick);

    @Override
    public final void onClick(View widget) {
        limit.onClick(widget);
    }

    public abstract void onFastClick(View view);
}
