package pms.sdk.core.ui.config;

import android.graphics.drawable.Drawable;

import com.galdetix.permissionsdk.ui.dialog.AbstractPmsDialog;

/**
 * Text and art of a permission dialog, or a host dialog that replaces the built-in one.
 */
public class PmsDialogInfo {
    public String title;
    public String description;
    public String detail;
    public Drawable icon;
    public Drawable background;
    /**
     * Set by the host in place of the built-in dialog; the fields above describe the built-in one.
     */
    public AbstractPmsDialog customDialog;
}
