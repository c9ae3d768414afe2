package com.zendevan.library1.statistics;

import android.app.Application;

import com.zendevan.library1.util.UcLog;

/**
 * Start-up of the SDK's statistics. Events need no set-up of their own: they go to the client
 * and listener set on UserCenter2345Manager.
 */
public class StatisticsInitializer {
    /**
     * Only logs, and only with UcLog debug on. Calling it again just logs again.
     */
    public static void init(Application application, String version, int versionCode) {
        UcLog.i("statistics init, sdk " + version + " (" + versionCode + ")");
    }
}
