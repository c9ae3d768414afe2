/*
 * Robolectric tests that load each ad type through AdLoader and check, in order, the callbacks
 * their listeners receive. Every listener is a recording proxy from rec, which appends one line
 * per call to events and puts the ad objects it is handed into loaded. A test reads an adapter
 * back out of loaded by index and then drives it by showing, clicking, rendering, dismissing or
 * letting time pass. slot gives every load the same count, reward and size, which is why those
 * numbers turn up in the expected lines.
 */
package com.belratia.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.belratia.sdk.api.TTBannerOb;
import com.belratia.sdk.api.TTFullScreenVideoOb;
import com.belratia.sdk.api.TTInteractionOb;
import com.belratia.sdk.api.TTNativeExpressOb;
import com.belratia.sdk.api.TTNativeOb;
import com.belratia.sdk.api.TTObNative;
import com.belratia.sdk.api.TTRewardVideoOb;
import com.belratia.sdk.api.TTSplashOb;
import com.belratia.sdk.api.config.TTObConstant;
import com.belratia.sdk.api.model.TTObSlot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    private Activity activity;
    private FrameLayout container;
    private AdLoader loader;
    /**
     * One entry per listener call: the method name followed by its plain arguments, separated by
     * spaces, as rec formats them.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Ads handed to any listener, in arrival order. A load that delivers a list adds all its
     * items, so the count set in slot decides which indexes later ads get.
     */
    private final List<Object> loaded = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        loader = new AdLoader(activity);
    }

    /** A listener that records each call with its plain arguments and keeps the ads it is given. */
    private <T> T rec(Class<T> type) {
        // The proxy returns null from every call, which suits void listener methods; a listener
        // method with a primitive return type would throw a NullPointerException when invoked.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            StringBuilder event = new StringBuilder(method.getName());
            for (Object a : args != null ? args : new Object[0]) {
                if (a instanceof List) {
                    loaded.addAll((List<?>) a);
                    event.append(' ').append(((List<?>) a).size());
                } else if (a instanceof TTNativeOb && !method.getName().endsWith("Load")) {
                    // A native ad passed to any callback other than a load is reported by its
                    // title rather than kept, so show and click lines name the ad they concern.
                    event.append(' ').append(((TTNativeOb) a).getTitle());
                } else if (a instanceof String || a instanceof Number || a instanceof Boolean) {
                    event.append(' ').append(a);
                } else if (!(a instanceof View)) {
                    // Views are skipped; any other object, such as a single adapter handed to a
                    // load callback, is kept in loaded.
                    loaded.add(a);
                }
            }
            events.add(event.toString());
            return null;
        }));
    }

    private static TTObSlot slot(String codeId) {
        // Count 2, reward 10 coins and accepted size 300 by 150 reappear in the assertions, for
        // example as onRewardVerify true 10 coins and onRenderSuccess 300.0 150.0.
        return new TTObSlot.Builder().setCodeId(codeId).setObCount(2).setRewardAmount(10)
                .setRewardName("coins").setExpressViewAcceptedSize(300f, 150f).build();
    }

    private void idle() {
        // Robolectric holds main-looper tasks until the looper is idled; this runs the ones
        // already due, such as posted dialog dismiss callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardAndFullScreenVideosPlay() {
        loader.loadRewardVideoOb(slot("r1"), rec(TTObNative.RewardVideoObListener.class));
        // The load callback put the adapter into loaded, so the reward ad is at index 0 and the
        // full-screen ad loaded next is at index 1.
        RewardVideoAdapter reward = (RewardVideoAdapter) loaded.get(0);
        reward.setRewardObInteractionListener(rec(TTRewardVideoOb.RewardObInteractionListener.class));
        reward.showRewardVideoOb(activity, TTObConstant.RitScenes.GAME_REDUCE_WAITING, "level 3");
        loader.loadFullScreenVideoOb(slot("f1"), rec(TTObNative.FullScreenVideoObListener.class));
        FullScreenVideoObAdapter full = (FullScreenVideoObAdapter) loaded.get(1);
        full.setFullScreenVideoObInteractionListener(rec(TTFullScreenVideoOb.FullScreenVideoObInteractionListener.class));
        full.showFullScreenVideoOb(activity);
        assertEquals("[onRewardVideoObLoad, onRewardVideoCached, onObShow, onVideoComplete, onRewardVerify true 10 coins, "
                + "onObClose, onFullScreenVideoObLoad, onFullScreenVideoCached, onObShow, onVideoComplete, onObClose]",
                events.toString());
    }

    @Test
    public void interstitialShowsClicksAndDismisses() {
        loader.loadInteractionOb(slot("i1"), rec(TTObNative.InteractionObListener.class));
        InteractionObAdapter ad = (InteractionObAdapter) loaded.get(0);
        ad.setObInteractionListener(rec(TTInteractionOb.ObInteractionListener.class));
        ad.showInteractionOb(activity);
        // The first child of the dialog's content view is treated as the ad, so clicking it must
        // report onObClicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((FrameLayout) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.dismiss();
        // Dialog dismiss listeners are called through a posted message, so onObDismiss is only
        // recorded after idling.
        idle();
        assertEquals("[onInteractionObLoad, onObShow, onObClicked, onObDismiss]", events.toString());
    }

    @Test
    public void nativeAndFeedComeWrappedAndReport() {
        loader.loadNativeOb(slot("n1"), rec(TTObNative.NativeObListener.class));
        loader.loadFeedOb(slot("fe1"), rec(TTObNative.FeedObListener.class));
        // Each load delivers two ads, so the native ads take indexes 0 and 1 and the feed ads take
        // 2 and 3.
        assertTrue(loaded.get(0) instanceof NativeObProxy);
        assertTrue(loaded.get(2) instanceof FeedObAdapter);
        events.clear();
        // i runs over 1 and 3, the second ad of each load, which is why both titles end in #2.
        for (int i = 1; i < loaded.size(); i += 2) {
            FrameLayout card = new FrameLayout(activity);
            View button = new View(activity);
            card.addView(button);
            container.addView(card);
            ((TTNativeOb) loaded.get(i)).registerViewForInteraction(card, button, rec(TTNativeOb.ObInteractionListener.class));
            // Pending main-looper work from registerViewForInteraction runs before the button is
            // clicked.
            idle();
            button.performClick();
        }
        assertEquals("[onObShow Ad n1 #2, onObClicked Ad n1 #2, onObShow Ad fe1 #2, onObClicked Ad fe1 #2]", events.toString());
    }

    @Test
    public void bannerAndSplashViewsReport() {
        loader.loadBannerOb(slot("b1"), rec(TTObNative.BannerObListener.class));
        loader.loadSplashOb(slot("s1"), rec(TTObNative.SplashObListener.class), 3000);
        BannerObAdapter banner = (BannerObAdapter) loaded.get(0);
        banner.setBannerInteractionListener(rec(TTBannerOb.BannerInteractionListener.class));
        container.addView(banner.getBannerView());
        banner.getBannerView().performClick();
        SplashObAdapter splash = (SplashObAdapter) loaded.get(1);
        splash.setSplashInteractionListener(rec(TTSplashOb.SplashInteractionListener.class));
        container.addView(splash.getSplashView());
        // Advancing the clock 4 seconds passes the 3000 given to loadSplashOb, so the splash ends
        // with onObTimeOver.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("[onBannerObLoad, onSplashObLoad, onObShow 2, onObClicked 2, onObShow 2, onObTimeOver]",
                events.toString());
    }

    @Test
    public void expressAdsRenderAndDismiss() {
        loader.loadInteractionExpressOb(slot("e4"), rec(TTObNative.NativeExpressObListener.class));
        TTNativeExpressOb ad = (NativeExpressObAdapter) loaded.get(0);
        // Drops the load callback so that only the render, show and dismiss lines are compared.
        events.clear();
        ad.setExpressInteractionListener(rec(TTNativeExpressOb.ObInteractionListener.class));
        // Render reports the accepted size from slot, giving onRenderSuccess 300.0 150.0.
        ad.render();
        ad.showInteractionExpressOb(activity);
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals("[onRenderSuccess 300.0 150.0, onObShow 2, onObDismiss]", events.toString());
    }

    @Test
    public void loadErrorReachesOnError() {
        // An empty code id makes the load fail at once with error 40001 and its message, delivered
        // to onError.
        loader.loadRewardVideoOb(slot(""), rec(TTObNative.RewardVideoObListener.class));
        assertEquals("[onError 40001 ad slot has no code id]", events.toString());
    }
}
