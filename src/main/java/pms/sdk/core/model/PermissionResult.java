package pms.sdk.core.model;

/**
 * Result of one permission after a request or a check.
 */
public class PermissionResult {
    public String permission;
    public boolean granted;
    /**
     * Denied with "don't ask again": the system no longer shows its own dialog, only the
     * settings page can grant it.
     */
    public boolean permanentDenied;

    public PermissionResult(String permission, boolean granted) {
        this.permission = permission;
        this.granted = granted;
    }

    @Override
    public String toString() {
        // granted wins, so permanentDenied is only shown for a denied permission.
        return permission + (granted ? " granted" : permanentDenied ? " permanently denied" : " denied");
    }
}
