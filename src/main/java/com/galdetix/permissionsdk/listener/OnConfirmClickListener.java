package com.galdetix.permissionsdk.listener;

import android.view.View;

/**
 * Clicks on a dialog's confirm and cancel views.
 */
public interface OnConfirmClickListener {
    /**
     * v is the clicked confirm or cancel view itself.
     */
    void onPositiveClick(View v);

    void onNegativeClick(View v);
}
