package com.zendevan.library1.util;

import android.app.Activity;
import android.content.Context;

public class ContextUtils {

    /**
     * False for null, and for an Activity that is finishing or destroyed.
     */
    public static boolean checkContext(Context context) {
        if (context == null) {
            return false;
        }
        // Any context that is not an Activity, such as the application context, always passes.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Both checks matter: a finishing Activity is not yet destroyed.
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }
}
