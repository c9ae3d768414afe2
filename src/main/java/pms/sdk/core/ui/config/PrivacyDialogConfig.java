package pms.sdk.core.ui.config;

import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;

/**
 * Text of a privacy dialog and its two links, or a host dialog that replaces the built-in one.
 */
public class PrivacyDialogConfig {
    public AbstractPmsDialog customPrivacyDialog;
    /**
     * Null or empty falls back to the caller's string resource in SpanUtils.buildClickableText.
     */
    public String content;
    /**
     * Every occurrence of this label in the content becomes a link; null or empty adds none.
     */
    public String privacyPolicyText;
    public String userProtocolText;
    /**
     * 0 keeps the text view's own link colour.
     */
    public int linkColor;
}
