/*
 * Drives SigmobSplashAdAdapter through one splash impression under Robolectric. The SDK is
 * started, and the adapter gets a bridge that records each callback into a list. The test then
 * shows the ad into a container, clicks the container's first child and lets three seconds of
 * main-looper time pass. The recorded order, with the container's child count captured at show and
 * at close, shows that the ad view is attached when the shown callback fires and is gone by the
 * close callback.
 */
package com.selmetix.windad.Adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.selmetix.windad.Splash.WindSplashAdAdapter;
import com.selmetix.windad.Splash.WindSplashAdBridge;
import com.selmetix.windad.WindAdError;
import com.selmetix.windad.WindAdOptions;
import com.selmetix.windad.WindAdRequest;
import com.selmetix.windad.WindAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SigmobSplashAdAdapterTest {

    @Test
    public void showsThenCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        WindAds.sharedAds().startWithOptions(activity, new WindAdOptions("app-1", "key-1"));
        List<String> events = new ArrayList<>();
        SigmobSplashAdAdapter adapter = new SigmobSplashAdAdapter();
        adapter.initWithWAdConnector(new WindSplashAdBridge() {
            // The child count is read inside the callback, so "shown 1" proves the ad view is
            // already in the container at that moment.
            public void adapterDidSuccessPresentScreenSplashAd(WindSplashAdAdapter a) { events.add("shown " + container.getChildCount()); }
            public void adapterDidFailPresentScreenSplashAd(WindSplashAdAdapter a, WindAdError error) { events.add("fail " + error); }
            public void adapterDidAdClickSplashAd(WindSplashAdAdapter a) { events.add("click"); }
            public void adapterDidCloseSplashAd(WindSplashAdAdapter a) { events.add("closed " + container.getChildCount()); }
        });
        adapter.initializeSdk(activity, "key-1", null);
        adapter.show(activity, container, 5000, new WindAdRequest("splash-p1", "user-1", null));
        // Runs the posted main-thread work so the shown callback has fired before the click below
        // needs a view at child 0.
        shadowOf(Looper.getMainLooper()).idle();
        container.getChildAt(0).performClick();
        // Three seconds of looper time, less than the 5000 given to show, must be enough for the
        // close callback, which records an emptied container.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("[shown 1, click, closed 0]", events.toString());
    }
}
