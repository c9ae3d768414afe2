package com.selmetix.windad.rewardedVideo;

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
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WindRewardedVideoAdTest {
    private final List<String> events = new ArrayList<>();
    private WindRewardedVideoAd ad;
    private Locale locale;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
        WindAds.sharedAds().startWithOptions(RuntimeEnvironment.getApplication(), new WindAdOptions("app-1", "key-1"));
        WindAds.sharedAds().setUserGDPRConsentStatus(WindConsentStatus.UNKNOW);
        ad = WindRewardedVideoAd.sharedInstance();
        ad.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            public void onVideoAdLoadSuccess(String id) { events.add("loaded " + id); }
            public void onVideoAdPreLoadSuccess(String id) { events.add("preloaded " + id); }
            public void onVideoAdPreLoadFail(String id) { events.add("preload fail " + id); }
            public void onVideoAdLoadError(WindAdError error, String id) { events.add("load error " + error + " " + id); }
            public void onVideoAdPlayStart(String id) { events.add("start " + id); }
            public void onVideoAdPlayEnd(String id) { events.add("end " + id); }
            public void onVideoAdPlayError(WindAdError error, String id) { events.add("play error " + error + " " + id); }
            public void onVideoAdClicked(String id) { events.add("click " + id); }
            public void onVideoAdClosed(WindRewardInfo info, String id) { events.add("closed " + info.isComplete() + " " + id); }
        });
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        WindAds.sharedAds().setUserGDPRConsentStatus(WindConsentStatus.UNKNOW);
    }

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
        assertFalse(ad.isReady("reward-p1"));
        assertEquals("[preloaded reward-p1, loaded reward-p1, start reward-p1, end reward-p1, closed true reward-p1]",
                events.toString());
    }

    @Test
    public void emptyPlacementAndRefusedConsentFail() {
        assertFalse(ad.loadAd(new WindRewardAdRequest("", "user-1", null)));
        WindAds.sharedAds().setUserGDPRConsentStatus(WindConsentStatus.DENIED);
        assertFalse(ad.loadAd(new WindRewardAdRequest("reward-p2", "user-1", null)));
        // Unknown consent is refused only inside the GDPR region.
        WindAds.sharedAds().setUserGDPRConsentStatus(WindConsentStatus.UNKNOW);
        Locale.setDefault(Locale.GERMANY);
        assertFalse(ad.loadAd(new WindRewardAdRequest("reward-p3", "user-1", null)));
        idle();
        assertFalse(ad.isReady("reward-p2"));
        assertEquals("[load error ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY null, load error ERROR_SIGMOB_GDPR_DENIED reward-p2, "
                + "load error ERROR_SIGMOB_GDPR_DENIED reward-p3]", events.toString());
    }
}
