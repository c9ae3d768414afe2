/*
 * Tests SdkManager's three entry points. init must leave MobileAds initialised, register three
 * splash sources and five reward sources in MobAdConfigure, and, through its success callback,
 * write the main ad id into AdSetting. updateLoginInfo copies the pass id into BusinessConfig, and
 * an empty id clears it. requestPermissions sets SkyPermissionSettings' location flag from whether
 * the location permissions are granted.
 */
package com.galdetix.proverb.lib.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.galdetix.ads.MobileAds;
import com.we.config.BusinessConfig;
import com.we.protocal.MobAdConfigure;
import com.we.sdk.SkyPermissionSettings;
import com.we.setting.AdSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkManagerTest {

    @Test
    public void initRegistersSourcesThenAppliesSettingsOnSuccess() {
        Application app = RuntimeEnvironment.getApplication();
        SdkManager.init(app, "test_channel");

        assertTrue(MobileAds.isInitialized());
        // The expected string fixes both the type/source/app id/ad id format and the order: api,
        // then gdt, then csj.
        assertEquals("[splash/api/YOUR_APP_ID/YOUR_SPLASH_AD_ID, splash/gdt/YOUR_GDT_APP_ID/YOUR_SPLASH_GDT_AD_ID,"
                        + " splash/csj/YOUR_CSJ_APP_ID/YOUR_SPLASH_CSJ_AD_ID]",
                MobAdConfigure.getSources(MobAdConfigure.SPLASH).toString());
        assertEquals(5, MobAdConfigure.getSources(MobAdConfigure.REWARD).size());

        // steps 3 to 5, run by onSuccess
        Map<String, String> settings = AdSetting.getInstance(app).getSettings();
        // Read right after init returns, so onSuccess must already have run by then.
        assertEquals(BusinessConstant.InformationFlowAd.MAIN_AD_ID, settings.get("sdkMainAdId"));
    }

    @Test
    public void loginInfoIsSetAndClearedOnLogout() {
        Application app = RuntimeEnvironment.getApplication();
        SdkManager.updateLoginInfo(app, "10086");
        assertEquals("10086", BusinessConfig.getsPassId());

        SdkManager.updateLoginInfo(app, "");
        // An empty id replaces the earlier one and reads back as "".
        assertEquals("", BusinessConfig.getsPassId());
    }

    @Test
    public void locationFlagFollowsTheGrantedPermission() {
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are denied, then both granted. requestPermissions is called
        // after each change because the flag is only read back after that call.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SdkManager.requestPermissions(app);
        assertFalse(SkyPermissionSettings.isPermissionLocation());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SdkManager.requestPermissions(app);
        assertTrue(SkyPermissionSettings.isPermissionLocation());
    }
}
