package com.galdetix.permissionsdk.listener;

/**
 * What the host hears from the privacy agreement dialogs.
 */
public interface OnPrivacyCallback {
    /**
     * Takes no argument, so the host learns no cause.
     */
    void onError();

    void onPrivacyAndProtocolAgreed();

    void onPrivacyPolicyClick();

    void onUserProtocolClick();

    void onAgreeClick();

    void onDisagreeClick();
}
