package pms.sdk.core.util;

import android.app.Activity;

public class ActivityUtils {

    /**
     * True when the activity can no longer show dialogs: null, finishing or destroyed.
     */
    public static boolean isActivityInvalid(Activity activity) {
        // Null is checked first, so the two calls never run on a null activity.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
