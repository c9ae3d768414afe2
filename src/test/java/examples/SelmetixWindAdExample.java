package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.selmetix.windad.Adapter.SigmobSplashAdAdapter;
import com.selmetix.windad.Splash.WindSplashAdAdapter;
import com.selmetix.windad.Splash.WindSplashAdBridge;
import com.selmetix.windad.WindAdError;
import com.selmetix.windad.WindAdOptions;
import com.selmetix.windad.WindAdRequest;
import com.selmetix.windad.WindAds;
import com.selmetix.windad.WindConsentStatus;
import com.selmetix.windad.fullscreenvideo.WindFullScreenAdRequest;
import com.selmetix.windad.fullscreenvideo.WindFullScreenVideoAd;
import com.selmetix.windad.fullscreenvideo.WindFullScreenVideoAdListener;
import com.selmetix.windad.rewardedVideo.WindRewardAdRequest;
import com.selmetix.windad.rewardedVideo.WindRewardInfo;
import com.selmetix.windad.rewardedVideo.WindRewardedVideoAd;
import com.selmetix.windad.rewardedVideo.WindRewardedVideoAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The Sigmob WindAd pieces (com.selmetix.windad) used as a host app would: reward, full-screen, splash. */
@RunWith(RobolectricTestRunner.class)
public class SelmetixWindAdExample {

    private static void say(String s) {
        System.out.println(s);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadAndShow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindAds.sharedAds().startWithOptions(activity, new WindAdOptions("app-1", "key-1"));
        WindAds.sharedAds().setUserGDPRConsentStatus(WindConsentStatus.ACCEPT);

        WindRewardedVideoAd reward = WindRewardedVideoAd.sharedInstance();
        reward.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {
            public void onVideoAdLoadSuccess(String id) { say("reward load success " + id); }
            public void onVideoAdPreLoadSuccess(String id) { say("reward preload success " + id); }
            public void onVideoAdPreLoadFail(String id) { say("reward preload fail " + id); }
            public void onVideoAdLoadError(WindAdError error, String id) { say("reward load error " + error + " " + id); }
            public void onVideoAdPlayStart(String id) { say("reward play start " + id); }
            public void onVideoAdPlayEnd(String id) { say("reward play end " + id); }
            public void onVideoAdPlayError(WindAdError error, String id) { say("reward play error " + error + " " + id); }
            public void onVideoAdClicked(String id) { say("reward clicked " + id); }
            public void onVideoAdClosed(WindRewardInfo info, String id) { say("reward closed " + info + " " + id); }
        });
        WindRewardAdRequest rewardRequest = new WindRewardAdRequest("reward-1", "user-1", null);
        say("reward loadAd -> " + reward.loadAd(rewardRequest));
        idle();
        say("reward isReady -> " + reward.isReady("reward-1"));
        say("reward show -> " + reward.show(activity, rewardRequest));
        idle();
        say("reward loadAd with empty placement -> " + reward.loadAd(new WindRewardAdRequest("", "user-1", null)));
        idle();

        WindFullScreenVideoAd full = WindFullScreenVideoAd.sharedInstance();
        full.setWindFullScreenVideoAdListener(new WindFullScreenVideoAdListener() {
            public void onFullScreenVideoAdLoadSuccess(String id) { say("full load success " + id); }
            public void onFullScreenVideoAdPreLoadSuccess(String id) { say("full preload success " + id); }
            public void onFullScreenVideoAdPreLoadFail(String id) { say("full preload fail " + id); }
            public void onFullScreenVideoAdLoadError(WindAdError error, String id) { say("full load error " + error + " " + id); }
            public void onFullScreenVideoAdPlayStart(String id) { say("full play start " + id); }
            public void onFullScreenVideoAdPlayEnd(String id) { say("full play end " + id); }
            public void onFullScreenVideoAdPlayError(WindAdError error, String id) { say("full play error " + error + " " + id); }
            public void onFullScreenVideoAdClicked(String id) { say("full clicked " + id); }
            public void onFullScreenVideoAdClosed(String id) { say("full closed " + id); }
        });
        WindFullScreenAdRequest fullRequest = new WindFullScreenAdRequest("full-1", "user-1", null);
        say("full loadAd -> " + full.loadAd(fullRequest));
        idle();
        say("full isReady -> " + full.isReady("full-1"));
        say("full show -> " + full.show(activity, fullRequest));
        idle();
        WindAds.sharedAds().setUserGDPRConsentStatus(WindConsentStatus.DENIED);
        say("full loadAd with consent denied -> " + full.loadAd(new WindFullScreenAdRequest("full-2", "user-1", null)));
        idle();

        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        SigmobSplashAdAdapter splash = new SigmobSplashAdAdapter();
        splash.initWithWAdConnector(new WindSplashAdBridge() {
            public void adapterDidSuccessPresentScreenSplashAd(WindSplashAdAdapter a) { say("splash shown, views " + container.getChildCount()); }
            public void adapterDidFailPresentScreenSplashAd(WindSplashAdAdapter a, WindAdError error) { say("splash failed " + error); }
            public void adapterDidAdClickSplashAd(WindSplashAdAdapter a) { say("splash clicked"); }
            public void adapterDidCloseSplashAd(WindSplashAdAdapter a) { say("splash closed, views " + container.getChildCount()); }
        });
        splash.initializeSdk(activity, "key-1", null);
        splash.show(activity, container, 5000, new WindAdRequest("splash-1", "user-1", null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }
}
