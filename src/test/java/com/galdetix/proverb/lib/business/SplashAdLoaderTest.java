/*
 * Checks the splash ad lifecycle driven by SplashAdLoader.loadSplash. After SdkManager.init, the
 * ad view is added to a container, and once TIMEOUT_MILLIS pass on the main looper clock it is
 * dismissed and removed, with no failure reported.
 */
package com.galdetix.proverb.lib.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.galdetix.ads.ad.splash.MobSplashAdListenerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashAdLoaderTest {

    /**
     * Counts dismissals and keeps the last failure message; every other callback falls back to the
     * adapter.
     */
    static class Listener extends MobSplashAdListenerAdapter {
        int dismissed;
        String failMessage;

        @Override
        public void onAdDismissed() {
            dismissed++;
        }

        @Override
        public void onAdFail(String message) {
            failMessage = message;
        }
    }

    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        // Runs before each test, so the splash sources are registered before loadSplash reads
        // them.
        SdkManager.init(RuntimeEnvironment.getApplication(), "test_channel");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @Test
    public void splashIsShownThenDismissedAfterTheTimeout() {
        Listener listener = new Listener();
        SplashAdLoader.loadSplash(activity, container, listener);
        // idle runs only work that is due now, so the ad is in the container but the timeout has
        // not yet fired.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, container.getChildCount());
        assertEquals(0, listener.dismissed);

        // Advances the looper clock by exactly TIMEOUT_MILLIS, the point at which dismissal is
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashAdLoader.TIMEOUT_MILLIS));
        assertEquals(1, listener.dismissed);
        assertEquals(0, container.getChildCount());
        // The ad ended by dismissal alone; onAdFail was never called.
        assertNull(listener.failMessage);
    }
}
