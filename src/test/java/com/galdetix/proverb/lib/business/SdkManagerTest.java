package com.galdetix.proverb.lib.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.galdetix.ads.MobileAds;
import com.galdetix.ads.ad.splash.MobSplashAd;
import com.galdetix.proverb.lib.R;
import com.galdetix.proverb.lib.utils.ScreenUtils;
import com.we.config.BusinessConfig;
import com.we.model.ActivePullModel;
import com.we.protocal.MobAdConfigure;
import com.we.sdk.SkyPermissionSettings;
import com.we.setting.AdSetting;
import com.we.setting.LiveSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {

    @Test
    public void initRegistersSourcesThenAppliesSettingsOnSuccess() {
        Application app = RuntimeEnvironment.getApplication();
        SdkManager.init(app, "test_channel");

        assertTrue(MobileAds.isInitialized());
        assertEquals(BusinessConstant.SDK_CHANNEL, BusinessConfig.getChannelId());
        assertEquals("test_channel", BusinessConfig.getUmengChannel());
        assertFalse(BusinessConfig.getLockNewsState());
        assertEquals("[splash/api/YOUR_APP_ID/YOUR_SPLASH_AD_ID, splash/gdt/YOUR_GDT_APP_ID/YOUR_SPLASH_GDT_AD_ID,"
                        + " splash/csj/YOUR_CSJ_APP_ID/YOUR_SPLASH_CSJ_AD_ID]",
                MobAdConfigure.getSources(MobAdConfigure.SPLASH).toString());
        assertEquals(5, MobAdConfigure.getSources(MobAdConfigure.REWARD).size());
        assertEquals(Arrays.asList("gdt", "csj", "ks", "sigmob"),
                Arrays.asList(MobAdConfigure.getMediaIds().keySet().toArray()));

        // steps 3 to 5, run by onSuccess
        Map<String, String> settings = AdSetting.getInstance(app).getSettings();
        assertEquals(BusinessConstant.InformationFlowAd.MAIN_AD_ID, settings.get("sdkMainAdId"));
        assertEquals(BusinessConstant.CSJ_APP_ID, settings.get("csjAppId"));
        assertEquals(BusinessConstant.GDT_APP_ID, settings.get("gdtAppId"));
        assertEquals(1, BusinessConfig.getDefinedLockState());
        assertEquals(R.drawable.bg_proverb_splash, MobSplashAd.getHotStartDrawable());
        assertEquals(R.drawable.bg_proverb_splash_loading, MobSplashAd.getHotStartBackground());
        assertEquals(ScreenUtils.dp2px(app, 110.0F), MobSplashAd.getHotStartLogoTopMargin());
        assertEquals(SplashAdLoader.TIMEOUT_MILLIS, MobSplashAd.getHotStartTimeout());
        assertEquals(Arrays.asList("100004", "100005"), ActivePullModel.getInstance(app).getPositionPageMarks());
    }

    @Test
    public void loginInfoIsSetAndClearedOnLogout() {
        Application app = RuntimeEnvironment.getApplication();
        SdkManager.updateLoginInfo(app, "10086");
        assertEquals("10086", BusinessConfig.getsPassId());
        assertEquals("10086", LiveSetting.getInstance(app).getPassId());
        assertEquals(0, LiveSetting.getInstance(app).getLockSwitchMode());

        SdkManager.updateLoginInfo(app, "");
        assertEquals("", BusinessConfig.getsPassId());
        assertNull(LiveSetting.getInstance(app).getPassId());
    }

    @Test
    public void locationFlagFollowsTheGrantedPermission() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SdkManager.requestPermissions(app);
        assertTrue(SkyPermissionSettings.isPermissionReadDeviceID());
        assertTrue(SkyPermissionSettings.isPermissionStorage());
        assertTrue(SkyPermissionSettings.isPermissionAppList());
        assertFalse(SkyPermissionSettings.isPermissionLocation());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SdkManager.requestPermissions(app);
        assertTrue(SkyPermissionSettings.isPermissionLocation());
    }
}
