package com.galdetix.permissionsdk.callback;

import com.galdetix.permissionsdk.listener.OnConfirmClickListener;

/**
 * Listener of a privacy dialog: its buttons plus the two links in its text.
 */
public interface InnerPrivacyCallback extends OnConfirmClickListener {
    /**
     * Extends the button callbacks, so one object can serve as a dialog's confirmClickListener.
     */
    void onUserProtocolClick();

    void onPrivacyPolicyClick();

    void onPrivacyAndProtocolAgreed();
}
