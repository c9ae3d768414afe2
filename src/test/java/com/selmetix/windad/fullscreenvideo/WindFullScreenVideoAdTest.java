package com.selmetix.windad.fullscreenvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selmetix.windad.WindAdError;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WindFullScreenVideoAdTest {
    private final List<String> events = new ArrayList<>();
    private WindFullScreenVideoAd ad;

    @Before
    public void setUp() {
        WindAds.sharedAds().startWithOptions(RuntimeEnvironment.getApplication(), new WindAdOptions("app-1", "key-1"));
        WindAds.sharedAds().setUserGDPRConsentStatus(WindConsentStatus.ACCEPT);
        ad = WindFullScreenVideoAd.sharedInstance();
        ad.setWindFullScreenVideoAdListener(new WindFullScreenVideoAdListener() {
            public void onFullScreenVideoAdLoadSuccess(String id) { events.add("loaded " + id); }
            public void onFullScreenVideoAdPreLoadSuccess(String id) { events.add("preloaded " + id); }
            public void onFullScreenVideoAdPreLoadFail(String id) { events.add("preload fail " + id); }
            public void onFullScreenVideoAdLoadError(WindAdError error, String id) { events.add("load error " + error + " " + id); }
            public void onFullScreenVideoAdPlayStart(String id) { events.add("start " + id); }
            public void onFullScreenVideoAdPlayEnd(String id) { events.add("end " + id); }
            public void onFullScreenVideoAdPlayError(WindAdError error, String id) { events.add("play error " + error + " " + id); }
            public void onFullScreenVideoAdClicked(String id) { events.add("click " + id); }
            public void onFullScreenVideoAdClosed(String id) { events.add("closed " + id); }
        });
    }

    @After
    public void tearDown() {
        WindAds.sharedAds().setUserGDPRConsentStatus(WindConsentStatus.UNKNOW);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsThenShowsToClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindFullScreenAdRequest request = new WindFullScreenAdRequest("full-p1", "user-1", null);
        assertTrue(ad.loadAd(request));
        idle();
        assertTrue(ad.isReady("full-p1"));
        assertTrue(ad.show(activity, request));
        idle();
        // A second show finds the ad gone.
        ad.show(activity, request);
        idle();
        assertEquals("[preloaded full-p1, loaded full-p1, start full-p1, end full-p1, closed full-p1, "
                + "play error ERROR_SIGMOB_NOT_READY full-p1]", events.toString());
    }

    @Test
    public void emptyPlacementAndDeniedConsentFail() {
        assertFalse(ad.loadAd(new WindFullScreenAdRequest(null, "user-1", null)));
        WindAds.sharedAds().setUserGDPRConsentStatus(WindConsentStatus.DENIED);
        assertFalse(ad.loadAd(new WindFullScreenAdRequest("full-p2", "user-1", null)));
        idle();
        assertEquals("[load error ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY null, load error ERROR_SIGMOB_GDPR_DENIED full-p2]",
                events.toString());
    }
}
