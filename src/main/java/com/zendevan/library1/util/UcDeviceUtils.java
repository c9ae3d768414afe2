/*
 * Gathers device facts as strings. Brand, model, OS name and release come straight from Build, and
 * network type and carrier name come from system services through the stored application context.
 * Before init that context is null, so getNetWork gives "none" and getOperator gives "".
 */
package com.zendevan.library1.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zendevan.library1.UserCenter2345Manager;

/**
 * Device facts sent with the login-config request. Network and operator use the context that
 * UserCenter2345Manager.init stored.
 */
public class UcDeviceUtils {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOSName() {
        // A fixed value that does not depend on the device.
        return "android";
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getNetWork() {
        // Calls the package-private NetworkUtils.getNetworkType, which is reachable because both
        // classes share this package.
        return NetworkUtils.getNetworkType(UserCenter2345Manager.getInstance().getApplicationContext());
    }

    /** The carrier name, or "" when it is unknown. */
    public static String getOperator() {
        Context context = UserCenter2345Manager.getInstance().getApplicationContext();
        if (context == null) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String name = manager == null ? null : manager.getNetworkOperatorName();
            // A missing service, a null name or any exception all become "".
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
