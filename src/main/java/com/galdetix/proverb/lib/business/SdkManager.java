/*
 * Starts the ad SDKs and keeps their permission and login state in step with the app. init
 * configures ads through AdConfigurator, then starts MobileAds. Post-init settings, hot start
 * splash resources and pull-source marks are applied only when init reports success; failure is
 * only logged. requestPermissions and updateLoginInfo push flags and the passId into the SDK's
 * static settings.
 */
package com.galdetix.proverb.lib.business;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.galdetix.ads.MobileAds;
import com.galdetix.epermission.PermissionConstants;
import com.galdetix.epermission.PermissionManager;
import com.galdetix.proverb.lib.R;
import com.galdetix.proverb.lib.utils.LogUtils;
import com.galdetix.proverb.lib.utils.ScreenUtils;
import com.we.config.BusinessConfig;
import com.we.interfaces.SdkInitListener;
import com.we.model.ActivePullModel;
import com.we.sdk.SkyPermissionSettings;
import com.we.setting.LiveSetting;

public class SdkManager {
    /**
     * Mode passed together with the passId to setLockSwitchState on login.
     */
    private static final int DEFAULT_MODE = 0;

    private static final boolean DEBUG_ENABLED = false;
    private static final boolean LOG_ENABLED = true;

    public static void init(final Application application, String channel) {
        // A null application leaves ads unconfigured and the SDK uninitialised.
        if (application == null) return;

        /** 1、配置广告基本属性  */
        AdConfigurator.configureAds(application, channel);
        /** 2、初始化 sdk */
        MobileAds.init(application, DEBUG_ENABLED, new SdkInitListener() {
            @Override
            public void onSuccess() {
                LogUtils.debug("插件初始化成功");
                /** 3、使用配置好的广告配置更新当前广告配置 */
                AdConfigurator.configureSettings(application);

                /** 4、设置应用热启动的icon */
                AdConfigurator.setSplashHotStartRes(
                        R.drawable.bg_proverb_splash,
                        R.drawable.bg_proverb_splash_loading,
                        ScreenUtils.dp2px(application, 110.0F),
                        SplashAdLoader.TIMEOUT_MILLIS
                );

                /** 5、添加主动拉起的配置来源标记信息 */
                ActivePullModel.getInstance(application).addPositionPageMark("100004,100005");
            }

            @Override
            public void onFail() {
                LogUtils.debug("插件初始化失败");
            }
        }, LOG_ENABLED);
    }

    public static void requestPermissions(Context context) {
        try {
            SkyPermissionSettings.setPermissionReadDeviceID(true);
            SkyPermissionSettings.setPermissionStorage(true);
            // Only the location flag comes from a real runtime permission check; the other three
            // are set to true unconditionally.
            SkyPermissionSettings.setPermissionLocation(PermissionManager.hasPermissions(context, PermissionConstants.PermissionType.LOCATION));
            SkyPermissionSettings.setPermissionAppList(true);
        } catch (Throwable e) {
        }
    }

    /**
     * 更新用户登录信息
     */
    public static void updateLoginInfo(Context context, String passId) {
        LogUtils.debug("用户登录信息：" + passId);
        // A null or empty passId is treated as logout: the SDK session is logged out and the
        // stored passId becomes an empty string. Otherwise the passId is stored before the lock
        // switch state is set for it.
        if (TextUtils.isEmpty(passId)) {
            LiveSetting.getInstance(context).logoutXQ();
            BusinessConfig.setPassId("");
        } else {
            BusinessConfig.setPassId(passId);
            LiveSetting.getInstance(context).setLockSwitchState(DEFAULT_MODE, passId);
        }
    }

}
