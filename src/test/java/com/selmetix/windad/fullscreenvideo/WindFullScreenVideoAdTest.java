/*
 * Exercises the shared WindFullScreenVideoAd through a load, a show and three refused requests,
 * recording every listener call through a dynamic proxy. The main looper is idled after steps so
 * posted callbacks land in the list in order. Consent is ACCEPT for the successful path and DENIED
 * for the last load. tearDown resets consent to UNKNOW because WindAds is a shared instance whose
 * state would otherwise carry into other tests.
 */
package com.selmetix.windad.fullscreenvideo;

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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WindFullScreenVideoAdTest {

    @After
    public void tearDown() {
        WindAds.sharedAds().setUserGDPRConsentStatus(WindConsentStatus.UNKNOW);
    }

    @Test
    public void loadsShowsClosesAndRefusesBadRequests() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindAds.sharedAds().startWithOptions(activity, new WindAdOptions("app-1", "key-1"));
        WindAds.sharedAds().setUserGDPRConsentStatus(WindConsentStatus.ACCEPT);
        List<String> events = new ArrayList<>();
        WindFullScreenVideoAd ad = WindFullScreenVideoAd.sharedInstance();
        ad.setWindFullScreenVideoAdListener((WindFullScreenVideoAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WindFullScreenVideoAdListener.class}, (proxy, method, args) -> {
                    // Every listener method is handled alike: onFullScreenVideoAdLoadSuccess
                    // called with full-p1 is stored as "LoadSuccess [full-p1]".
                    events.add(method.getName().replace("onFullScreenVideoAd", "") + " " + Arrays.toString(args));
                    return null;
                }));
        WindFullScreenAdRequest request = new WindFullScreenAdRequest("full-p1", "user-1", null);
        // true only says the request was accepted; the load callbacks and readiness are checked
        // after the looper has run.
        assertTrue(ad.loadAd(request));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isReady("full-p1"));
        assertTrue(ad.show(activity, request));
        shadowOf(Looper.getMainLooper()).idle();
        // A second show finds the ad gone.
        ad.show(activity, request);
        // A null placement id is refused at once with false, and reported as
        // ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY with a null placement.
        assertFalse(ad.loadAd(new WindFullScreenAdRequest(null, "user-1", null)));
        WindAds.sharedAds().setUserGDPRConsentStatus(WindConsentStatus.DENIED);
        // Under DENIED consent even a named placement is refused; the error carries full-p2.
        assertFalse(ad.loadAd(new WindFullScreenAdRequest("full-p2", "user-1", null)));
        shadowOf(Looper.getMainLooper()).idle();
        // The second show adds only PlayError ERROR_SIGMOB_NOT_READY, so a shown ad is used up,
        // and neither refused load produces a success callback.
        assertEquals("[PreLoadSuccess [full-p1], LoadSuccess [full-p1], PlayStart [full-p1], PlayEnd [full-p1], "
                + "Closed [full-p1], PlayError [ERROR_SIGMOB_NOT_READY, full-p1], "
                + "LoadError [ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY, null], LoadError [ERROR_SIGMOB_GDPR_DENIED, full-p2]]",
                events.toString());
    }
}
