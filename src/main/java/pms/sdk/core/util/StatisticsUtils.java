/*
 * Each method turns one SDK event into a single text line built from its arguments and passes it
 * to PmsLog.log; the events are a permission dialog shown, a click, the privacy agreement and a
 * page shown.
 */
package pms.sdk.core.util;

import android.content.Context;

import com.galdetix.epermission.util.PmsLog;

/**
 * Dialog show and click events of the SDK; they go to the SDK log.
 */
public class StatisticsUtils {

    public static void reportPermissionShow(Context context, String permission, String dialog, int orientation, String scene) {
        PmsLog.log("show " + dialog + " permission=" + permission + " orientation=" + orientation + " scene=" + scene);
    }

    public static void reportClick(Context context, String page, String button) {
        PmsLog.log("click " + page + button);
    }

    public static void reportPrivacyAgreed(Context context) {
        PmsLog.log("privacy agreed");
    }

    public static void reportShow(Context context, String page) {
        PmsLog.log("show " + page);
    }
}
