package pms.sdk.core.model;

import pms.sdk.core.ui.config.PrivacyDialogConfig;

/**
 * Privacy agreement set-up: the first dialog and the warning (confirm) dialog shown when the
 * first one is closed.
 */
public class PrivacyConfig {
    /**
     * When false the agreement is not asked and counts as given.
     */
    public boolean enabled = true;
    /**
     * The first dialog.
     */
    public PrivacyDialogConfig privacyDialogInfo;
    /**
     * Shown when the first dialog is closed.
     */
    public PrivacyDialogConfig warningDialogInfo;
}
