/*
 * Checks WindRewardedVideoAd's load, show and close cycle and its refusals, with a proxy listener
 * writing each callback's method name and arguments into a list. setUp starts WindAds on the
 * application context and pins the default locale to US. tearDown restores both the locale and
 * UNKNOW consent, because the ad and WindAds are shared instances and the consent test depends on
 * the locale to decide whether unknown consent is refused.
 */
package com.selmetix.windad.rewardedVideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selmetix.windad.WindAdOptions;
import com.selmetix.windad.WindAds;
import com.selmetix.windad.WindConsentStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WindRewardedVideoAdTest {
    /**
     * JUnit builds a new test object per test method, so each test starts with an empty list and
     * can assert its whole contents.
     */
    private final List<String> events = new ArrayList<>();
    private WindRewardedVideoAd ad;
    /**
     * The default locale saved in setUp and put back in tearDown, since the consent test switches
     * it to GERMANY.
     */
    private Locale locale;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        // With a US locale the device is outside the GDPR region, so the default UNKNOW consent
        // lets loadsThenShowsToClose load.
        Locale.setDefault(Locale.US);
        WindAds.sharedAds().startWithOptions(RuntimeEnvironment.getApplication(), new WindAdOptions("app-1", "key-1"));
        ad = WindRewardedVideoAd.sharedInstance();
        ad.setWindRewardedVideoAdListener((WindRewardedVideoAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WindRewardedVideoAdListener.class}, (proxy, method, args) -> {
                    events.add(method.getName() + " " + Arrays.toString(args));
                    return null;
                }));
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        WindAds.sharedAds().setUserGDPRConsentStatus(WindConsentStatus.UNKNOW);
    }

    /**
     * Lets the posted listener callbacks reach the events list before a test asserts on it.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsThenShowsToClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindRewardAdRequest request = new WindRewardAdRequest("reward-p1", "user-1", null);
        assertTrue(ad.loadAd(request));
        idle();
        assertTrue(ad.isReady("reward-p1"));
        assertTrue(ad.show(activity, request));
        idle();
        // After the show, isReady turns false for the same placement: the loaded ad has been
        // consumed.
        assertFalse(ad.isReady("reward-p1"));
        // The closed callback carries a WindRewardInfo whose rewardPayload is the request's load
        // id, with isComplete true and adFormat 1. Building the expectation from
        // request.getLoadId() keeps it correct whatever id the request generates.
        assertEquals("[onVideoAdPreLoadSuccess [reward-p1], onVideoAdLoadSuccess [reward-p1], onVideoAdPlayStart [reward-p1], "
                + "onVideoAdPlayEnd [reward-p1], onVideoAdClosed [WindRewardInfo{adFormat=1, rewardPayload="
                + request.getLoadId() + ", isComplete=true}, reward-p1]]", events.toString());
    }

    @Test
    public void emptyPlacementAndRefusedConsentFail() {
        // An empty string is refused the same way as a null placement, and the callback names no
        // placement.
        assertFalse(ad.loadAd(new WindRewardAdRequest("", "user-1", null)));
        WindAds.sharedAds().setUserGDPRConsentStatus(WindConsentStatus.DENIED);
        assertFalse(ad.loadAd(new WindRewardAdRequest("reward-p2", "user-1", null)));
        // Unknown consent is refused only inside the GDPR region.
        WindAds.sharedAds().setUserGDPRConsentStatus(WindConsentStatus.UNKNOW);
        // GERMANY puts the locale inside the GDPR region, so UNKNOW now refuses like DENIED, and
        // the error names reward-p3.
        Locale.setDefault(Locale.GERMANY);
        assertFalse(ad.loadAd(new WindRewardAdRequest("reward-p3", "user-1", null)));
        // One idle is enough: the three error callbacks arrive in call order.
        idle();
        assertEquals("[onVideoAdLoadError [ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY, null], "
                + "onVideoAdLoadError [ERROR_SIGMOB_GDPR_DENIED, reward-p2], "
                + "onVideoAdLoadError [ERROR_SIGMOB_GDPR_DENIED, reward-p3]]", events.toString());
    }
}
