/*
 * Holds the app, media and ad slot identifiers that AdConfigurator hands to the ad SDKs, with
 * nested interfaces grouping ad ids by format.
 */
package com.galdetix.proverb.lib.business;

/**
 * Interface fields are implicitly public static final, so these are compile-time constants read as
 * BusinessConstant.X without implementing the interface.
 */
public interface BusinessConstant {

    String APP_ID = "YOUR_APP_ID";
    String SDK_CHANNEL = "chengyu_guanfang";

    /**
     * Each network app id is reused for splash, reward video and media id registration, so
     * changing one value changes all three.
     */
    String GDT_APP_ID = "YOUR_GDT_APP_ID";
    String CSJ_APP_ID = "YOUR_CSJ_APP_ID";
    String KS_APP_ID = "YOUR_KS_APP_ID";
    String SIG_MOB_APP_ID = "YOUR_SIG_MOB_APP_ID";
    String SIG_MOB_APP_KEY = "YOUR_SIG_MOB_APP_KEY";

    /* Splash */
    interface SplashAd {
        String AD_ID = "YOUR_SPLASH_AD_ID";
        String GDT_AD_ID = "YOUR_SPLASH_GDT_AD_ID";
        String CSJ_AD_ID = "YOUR_SPLASH_CSJ_AD_ID";
    }

    /* InformationFlow */
    interface InformationFlowAd {
        String MAIN_AD_ID = "YOUR_INFORMATION_FLOW_MAIN_AD_ID";
        String GDT_AD_ID = "YOUR_INFORMATION_FLOW_GDT_AD_ID";
        String CSJ_EXPRESS_AD_ID = "YOUR_INFORMATION_FLOW_CSJ_EXPRESS_AD_ID";
    }

    /* NativeExpressAd */
    interface NativeExpressAd {
        String SUB_AD_ID = "YOUR_NATIVE_EXPRESS_SUB_AD_ID";
    }

    /* RewardVideo */
    interface RewardVideoAd {
        String AD_ID = "YOUR_REWARD_VIDEO_AD_ID";
        String GDT_AD_ID = "YOUR_REWARD_VIDEO_GDT_AD_ID";
        String CSJ_AD_ID = "YOUR_REWARD_VIDEO_CSJ_AD_ID";
        String KS_AD_ID = "YOUR_REWARD_VIDEO_KS_AD_ID";
        String SIG_MOB_AD_ID = "YOUR_REWARD_VIDEO_SIG_MOB_AD_ID";
    }

}
