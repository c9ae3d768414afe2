/*
 * Holds the host Application and the startup source tag. init wires the library at startup: it
 * publishes the Application, reads the channel from manifest meta-data, then starts identifiers,
 * environment, FastH5, user, statistics, SDK, reporting, upgrade and anti-cheat in that order.
 */
package com.galdetix.proverb.lib;

import android.app.Application;

import com.galdetix.env.EnvSwitcher;
import com.galdetix.fasth5.FastH5;
import com.galdetix.fasth5.FastH5Config;
import com.galdetix.identifier.IdentifierUtils;
import com.galdetix.proverb.lib.analytics.AntiCheatHelper;
import com.galdetix.proverb.lib.analytics.StatisticManager;
import com.galdetix.proverb.lib.business.SdkManager;
import com.galdetix.proverb.lib.trrs.TrrsReporter;
import com.galdetix.proverb.lib.upgrade.UpgradeHelper;
import com.galdetix.proverb.lib.user.UserManager;
import com.galdetix.proverb.lib.utils.AppInfo;
import com.galdetix.proverb.lib.webview.NativeChildWebView;

/**
 * 库的全局状态：宿主 Application 与启动来源标记
 */
public class AppInitializer {
    /**
     * 宿主 Application，应用启动时设置
     */
    public static Application application;
    /**
     * 外部拉起（deep link）带来的来源标记
     */
    public static String sourceTag;

    /**
     * 宿主 Application.onCreate 调用：设置全局状态，初始化各 SDK
     */
    public static void init(Application app) {
        // Set first because NetworkApi.create and DeviceInfoUtils read AppInitializer.application.
        application = app;
        ProverbLib.context = app;
        String channel = AppInfo.getChannel(app);
        IdentifierUtils.initSdk(app);
        EnvSwitcher.init(app);
        // The thread count is left at 0 and logging off; each pooled WebView is created as a
        // NativeChildWebView.
        FastH5.init(app, new FastH5Config.Builder()
                .addPreloadUrl("idiom")
                .addConfigUrl(UrlConstants.H5_CONFIG_URL)
                .setWebViewCreator(NativeChildWebView::new)
                .build());
        UserManager.init();
        StatisticManager.initStatistic(app, channel);
        SdkManager.init(app, channel);
        TrrsReporter.init(app);
        UpgradeHelper.initUpgrade(app);
        AntiCheatHelper.initAntiCheat(app);
    }
}
