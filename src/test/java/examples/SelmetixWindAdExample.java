/*
 * Starts the WindAds SDK with an app id, a key and accepted consent, then loads, checks and shows
 * a rewarded video and a full-screen video, each with a listener that prints every callback. It
 * tries one more load for each ad type, one with an empty placement id and one after consent is
 * denied. It then shows a splash through SigmobSplashAdAdapter in a container and counts the
 * container's child views before and after moving the clock on 3 s.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.selmetix.windad.Adapter.SigmobSplashAdAdapter;
import com.selmetix.windad.Splash.WindSplashAdBridge;
import com.selmetix.windad.WindAdOptions;
import com.selmetix.windad.WindAdRequest;
import com.selmetix.windad.WindAds;
import com.selmetix.windad.WindConsentStatus;
import com.selmetix.windad.fullscreenvideo.WindFullScreenAdRequest;
import com.selmetix.windad.fullscreenvideo.WindFullScreenVideoAd;
import com.selmetix.windad.fullscreenvideo.WindFullScreenVideoAdListener;
import com.selmetix.windad.rewardedVideo.WindRewardAdRequest;
import com.selmetix.windad.rewardedVideo.WindRewardedVideoAd;
import com.selmetix.windad.rewardedVideo.WindRewardedVideoAdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;

/** The Sigmob WindAd pieces (com.selmetix.windad) used as a host app would: reward, full-screen, splash. */
@RunWith(RobolectricTestRunner.class)
public class SelmetixWindAdExample {

    /** A listener that prints each call. */
    private static <T> T print(Class<T> type) {
        // A dynamic proxy implements the whole listener interface, and every call prints its
        // method name and arguments; it returns null, which suits void methods, while a method
        // with a primitive return type would throw NullPointerException.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            System.out.println("  " + method.getName() + " " + Arrays.toString(args));
            return null;
        }));
    }

    private static void idle() {
        // Runs every task already queued on the main looper without moving the clock, so callbacks
        // posted by a load or show are printed before the next line.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadAndShow() {
        // setup takes the activity through create, start and resume and makes it visible, so it
        // can host the ads.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WindAds.sharedAds().startWithOptions(activity, new WindAdOptions("app-1", "key-1"));
        WindAds.sharedAds().setUserGDPRConsentStatus(WindConsentStatus.ACCEPT);

        WindRewardedVideoAd reward = WindRewardedVideoAd.sharedInstance();
        reward.setWindRewardedVideoAdListener(print(WindRewardedVideoAdListener.class));
        WindRewardAdRequest rewardRequest = new WindRewardAdRequest("reward-1", "user-1", null);
        System.out.println("reward loadAd -> " + reward.loadAd(rewardRequest));
        idle();
        System.out.println("reward isReady -> " + reward.isReady("reward-1"));
        System.out.println("reward show -> " + reward.show(activity, rewardRequest));
        idle();
        // The same placement-id check with an empty id, to print what loadAd returns for it.
        System.out.println("reward loadAd, empty placement -> " + reward.loadAd(new WindRewardAdRequest("", "user-1", null)));
        idle();

        WindFullScreenVideoAd full = WindFullScreenVideoAd.sharedInstance();
        full.setWindFullScreenVideoAdListener(print(WindFullScreenVideoAdListener.class));
        WindFullScreenAdRequest fullRequest = new WindFullScreenAdRequest("full-1", "user-1", null);
        System.out.println("full-screen loadAd -> " + full.loadAd(fullRequest));
        idle();
        System.out.println("full-screen isReady -> " + full.isReady("full-1"));
        System.out.println("full-screen show -> " + full.show(activity, fullRequest));
        idle();
        // Consent stays DENIED from here on, including for the splash below.
        WindAds.sharedAds().setUserGDPRConsentStatus(WindConsentStatus.DENIED);
        System.out.println("full-screen loadAd, consent denied -> " + full.loadAd(new WindFullScreenAdRequest("full-2", "user-1", null)));
        idle();

        // The container becomes the activity's content view, so the splash has a view that is
        // attached to the window.
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        SigmobSplashAdAdapter splash = new SigmobSplashAdAdapter();
        splash.initWithWAdConnector(print(WindSplashAdBridge.class));
        splash.initializeSdk(activity, "key-1", null);
        System.out.println("splash show");
        splash.show(activity, container, 5000, new WindAdRequest("splash-1", "user-1", null));
        idle();
        System.out.println("splash views on screen: " + container.getChildCount());
        // Moves the main looper's clock on 3 s and runs the tasks that fall due in that time, so
        // the second count can differ from the first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        System.out.println("splash views on screen: " + container.getChildCount());
    }
}
