/*
 * Feeds the ad SDKs the ids from BusinessConstant in two stages that SdkManager calls in order.
 * configureAds runs before SDK init: it sets the channel ids, registers splash and reward video ad
 * ids for each network, registers media ids against the context and switches lock screen news off.
 * configureSettings runs only after init succeeds, writing app ids and information flow ad ids
 * into the shared AdSetting builder and building it. setSplashHotStartRes forwards the hot start
 * splash resources.
 */
package com.galdetix.proverb.lib.business;

import android.content.Context;

import com.galdetix.ads.ad.splash.MobSplashAd;
import com.we.config.BusinessConfig;
import com.we.protocal.MobAdConfigure;
import com.we.setting.AdSetting;

class AdConfigurator {

    static void configureAds(Context context, String channel) {
        // The SDK channel is a fixed constant; only the second setter receives the channel the
        // caller passed in.
        BusinessConfig.setChannelId(BusinessConstant.SDK_CHANNEL);
        BusinessConfig.setUmengChannel(channel);
        MobAdConfigure.addSplashApiAd(BusinessConstant.APP_ID, BusinessConstant.SplashAd.AD_ID);
        MobAdConfigure.addSplashGdtAd(BusinessConstant.GDT_APP_ID, BusinessConstant.SplashAd.GDT_AD_ID);
        MobAdConfigure.addSplashCsjAd(BusinessConstant.CSJ_APP_ID, BusinessConstant.SplashAd.CSJ_AD_ID);

        // 激励视频广告
        MobAdConfigure.addRewardApiAd(BusinessConstant.RewardVideoAd.AD_ID);
        MobAdConfigure.addRewardCsjAd(
                BusinessConstant.CSJ_APP_ID,
                BusinessConstant.RewardVideoAd.CSJ_AD_ID
        );
        MobAdConfigure.addRewardGdtAd(
                BusinessConstant.GDT_APP_ID,
                BusinessConstant.RewardVideoAd.GDT_AD_ID
        );
        MobAdConfigure.addRewardSigMobAd(BusinessConstant.RewardVideoAd.SIG_MOB_AD_ID);
        MobAdConfigure.addRewardKsAd(
                BusinessConstant.KS_APP_ID,
                BusinessConstant.RewardVideoAd.KS_AD_ID
        );

        MobAdConfigure.addGdtMediaId(context, BusinessConstant.GDT_APP_ID);
        MobAdConfigure.addCsjMediaId(context, BusinessConstant.CSJ_APP_ID);
        MobAdConfigure.addKsMediaId(context, BusinessConstant.KS_APP_ID);
        MobAdConfigure.addSigMobMediaId(
                context,
                BusinessConstant.SIG_MOB_APP_ID,
                BusinessConstant.SIG_MOB_APP_KEY
        );

        disableLockNewsState();
    }

    /**
     * Does nothing on a null builder; otherwise it chains the three information flow ids onto it,
     * so it must run before build in configureSettings.
     */
    private static void applyAdIds(AdSetting.AdSettingBuilder settingBuilder) {
        if (settingBuilder == null) return;

        //信息流广告
        settingBuilder
                .setSdkMainAdId(BusinessConstant.InformationFlowAd.MAIN_AD_ID)
                .setSdkGdtAdId(BusinessConstant.InformationFlowAd.GDT_AD_ID)
                .setSdkCsjExpressAdId(BusinessConstant.InformationFlowAd.CSJ_EXPRESS_AD_ID);
    }

    /**
     * 关闭锁屏内容模块新闻
     */
    private static void disableLockNewsState() {
        BusinessConfig.setLockNewsState(false);
    }

    /**
     * 配置开放、业务信息
     */
    static void configureSettings(Context context) {
        // 更新触点配置表，配置appId
        AdSetting.AdSettingBuilder settingBuilder = AdSetting.getInstance(context).getSettingBuilder();
        applyAppIds(settingBuilder);
        applyAdIds(settingBuilder);
        // Both helpers must run before build so that the app ids and information flow ids they set
        // are included.
        settingBuilder.build();

        BusinessConfig.setDefinedLockState(1);
    }

    /**
     * 设置热启动开屏广告的加载状态
     */
    static void setSplashHotStartRes(int drawable, int background, int logoTopMargin, int timeout) {
        // SdkManager supplies the drawables, a logo top margin already converted to pixels and
        // SplashAdLoader's timeout.
        MobSplashAd.setHotStartRes(drawable, background, logoTopMargin, timeout);
    }

    private static void applyAppIds(AdSetting.AdSettingBuilder settingBuilder) {
        if (settingBuilder == null) return;

        settingBuilder.setCsjAppId(BusinessConstant.CSJ_APP_ID);
        settingBuilder.setGdtAppId(BusinessConstant.GDT_APP_ID);
    }
}
