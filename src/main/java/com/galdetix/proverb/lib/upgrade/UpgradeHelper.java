/*
 * Configures the upgrade manager with the two dialog makers and the app key read from meta-data,
 * and passes update checks on to it.
 */
package com.galdetix.proverb.lib.upgrade;

import android.app.Application;
import android.content.Context;

import com.galdetix.proverb.lib.utils.AppInfo;
import com.jaltetor.upgradecore.config.UpgradeConfig;
import com.jaltetor.upgradecore.manager.UpgradeManager;

public class UpgradeHelper {

    private static final String upgradeAppKey = "UPGRADE_APP_KEY";

    public static void initUpgrade(Application application) {
        // The key is read under UPGRADE_APP_KEY and passed to the builder without an empty check.
        String key = AppInfo.getMetaData(application, upgradeAppKey);
        UpgradeConfig config = new UpgradeConfig.UpgradeConfigBuilder()
                .setUpgradeDialogMaker(new UpgradeDialogMaker())
                .setNotWifiDialogMaker(new NotWifiDialogMaker())
                .setAppkey(key)
                .build();
        // The second argument is passed as false.
        UpgradeManager.init(application, false, config);
    }

    /**
     * The context and hasLoading are passed to UpgradeManager unchanged.
     */
    public static void checkUpdate(Context context, boolean hasLoading) {
        UpgradeManager.checkUpdate(context, hasLoading);
    }
}
