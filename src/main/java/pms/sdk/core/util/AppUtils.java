/*
 * Reads the application's display label through the package manager. A null context, missing
 * application info or a null label all give an empty string.
 */
package pms.sdk.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class AppUtils {

    /**
     * The application label, "" when it can't be read.
     */
    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info == null ? null : info.loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }
}
