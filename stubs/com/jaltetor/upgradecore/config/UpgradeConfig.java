/*
 * Stand-in for the upgrade SDK's configuration (com.jaltetor.upgradecore, not in the repo): the
 * app key and the app's dialog makers, set through the builder.
 */
package com.jaltetor.upgradecore.config;

import com.jaltetor.commonlib.interfacz.INotWifiDialogMaker;
import com.jaltetor.commonlib.interfacz.IUpgradeDialogMaker;

public class UpgradeConfig {
    private final String appkey;
    private final IUpgradeDialogMaker upgradeDialogMaker;
    private final INotWifiDialogMaker notWifiDialogMaker;

    private UpgradeConfig(UpgradeConfigBuilder builder) {
        appkey = builder.appkey;
        upgradeDialogMaker = builder.upgradeDialogMaker;
        notWifiDialogMaker = builder.notWifiDialogMaker;
    }

    public String getAppkey() {
        return appkey;
    }

    public IUpgradeDialogMaker getUpgradeDialogMaker() {
        return upgradeDialogMaker;
    }

    public INotWifiDialogMaker getNotWifiDialogMaker() {
        return notWifiDialogMaker;
    }

    public static class UpgradeConfigBuilder {
        private String appkey;
        private IUpgradeDialogMaker upgradeDialogMaker;
        private INotWifiDialogMaker notWifiDialogMaker;

        public UpgradeConfigBuilder setAppkey(String appkey) {
            this.appkey = appkey;
            return this;
        }

        public UpgradeConfigBuilder setUpgradeDialogMaker(IUpgradeDialogMaker maker) {
            this.upgradeDialogMaker = maker;
            return this;
        }

        public UpgradeConfigBuilder setNotWifiDialogMaker(INotWifiDialogMaker maker) {
            this.notWifiDialogMaker = maker;
            return this;
        }

        public UpgradeConfig build() {
            return new UpgradeConfig(this);
        }
    }
}
