package pms.sdk.core.model;

import pms.sdk.core.ui.config.PmsDialogInfo;

/**
 * One group of permissions requested together, with its explain (warning) dialog and its
 * go-to-settings dialog. A null dialog info makes the SDK build the text itself.
 */
public class PermissionInfo {
    public String[] permissions;
    /**
     * A single permission, used when permissions is empty.
     */
    public String permission;
    /**
     * An essential group must be granted: when it is denied, the groups after it are not asked.
     */
    public boolean essential;
    public PmsDialogInfo warningDialogInfo;
    public PmsDialogInfo settingDialogInfo;
    /**
     * Where the request comes from, passed to statistics.
     */
    public String scene;

    /**
     * A non-empty permissions array takes priority over permission. The array itself is returned,
     * not a copy. With neither set, the result is an empty array.
     */
    public String[] getAllPermissions() {
        if (permissions != null && permissions.length > 0) {
            return permissions;
        }
        if (permission != null) {
            return new String[]{permission};
        }
        return new String[0];
    }
}
