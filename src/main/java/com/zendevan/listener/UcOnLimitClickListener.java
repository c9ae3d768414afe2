/*
 * A single-method click callback that UcOnLimitClickHelper calls for each click it lets through;
 * method references such as this::onFastClick satisfy it.
 */
package com.zendevan.listener;

import android.view.View;

public interface UcOnLimitClickListener {
    void onClick(View v);
}
