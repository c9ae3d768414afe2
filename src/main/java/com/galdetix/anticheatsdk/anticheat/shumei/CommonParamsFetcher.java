/*
 * Builds a map of parameters attached to every uploaded event, only once: the OS name and the host
 * app's version name from the package manager.
 */
package com.galdetix.anticheatsdk.anticheat.shumei;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.galdetix.anticheatsdk.AntiCheatClient;
import com.galdetix.anticheatsdk.Logger;

import java.util.HashMap;
import java.util.Map;

public class CommonParamsFetcher {

    private static Map<String, String> sCommonParams;

    public static Map<String, String> fetchCommonParams() {
        // The cached map itself is returned, not a copy, so keys a caller puts into it stay there
        // for later calls.
        return sCommonParams != null ? sCommonParams : fetchCommonParamsInner();
    }


    private static Map<String, String> fetchCommonParamsInner() {
        sCommonParams = new HashMap<>();

        sCommonParams.put("os", "android");
        sCommonParams.put("appVersion", getAppVersion());
        return sCommonParams;
    }

    private static String getAppVersion() {
        Context context = AntiCheatClient.getContext();
        if (context == null) {
            // Having no context yet, or a failed package lookup, gives version "0".
            return "0";
        }

        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Throwable t) {
            Logger.d("PackageManager NameNotFoundException");
        }

        return "0";
    }
}
