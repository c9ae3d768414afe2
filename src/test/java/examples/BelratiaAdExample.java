/*
 * Runnable example that makes the ad loader through its package-private constructor and runs each
 * kind of load and show a host app would use. Every listener is a logging proxy from print, which
 * also stores the loaded ad in last. Each load is followed at once by a cast of last, so the
 * example relies on the load callback running before the load call returns. Interstitial
 * dismissal, native clicks and the timed work of the splash and express ads are driven by idling
 * the main looper. A final load with an empty slot prints the loader's response to it.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import com.belratia.sdk.adapter.AdLoader;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;

/** The belratia ad adapters (com.belratia.sdk.adapter) used as a host app would: every kind of load, then show. */
@RunWith(RobolectricTestRunner.class)
public class BelratiaAdExample {
    /**
     * Written by the proxy on each callback whose name ends in "Load" and read straight after each
     * load call; it holds the last ad seen.
     */
    private Object last;

    /** A listener that prints each call; the ad (or first ad of a list) it gets is kept in last. */
    private <T> T print(Class<T> type) {
        // Every method of the interface prints one line and returns null. The prefix is the
        // interface name with its package removed and '$' replaced by '.', so
        // com.belratia.sdk.api.TTObNative$RewardVideoObListener becomes
        // "TTObNative.RewardVideoObListener".
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            StringBuilder line = new StringBuilder(type.getName().replaceAll(".*\\.", "").replace('$', '.') + "." + method.getName());
            for (Object a : args != null ? args : new Object[0]) {
                // For "Load" callbacks, a list argument is stored as its first element and printed
                // as "2 x ClassName"; any other argument is stored and printed as its class name.
                if (method.getName().endsWith("Load")) {
                    last = a instanceof List ? ((List<?>) a).get(0) : a;
                    line.append(' ').append(a instanceof List ? ((List<?>) a).size() + " x " : "").append(last.getClass().getSimpleName());
                } else {
                    // Other callbacks print native ads by title, views by class name and
                    // everything else by toString.
                    line.append(' ').append(a instanceof TTNativeOb ? ((TTNativeOb) a).getTitle()
                            : a instanceof View ? a.getClass().getSimpleName() : a);
                }
            }
            System.out.println(line);
            return null;
        }));
    }

    /**
     * Every load uses the same sizes, an ad count of 2 and a reward of 20 金币; only the code id
     * changes.
     */
    private static TTObSlot slot(String codeId) {
        return new TTObSlot.Builder().setCodeId(codeId).setObCount(2).setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(320f, 160f).setRewardAmount(20).setRewardName("金币").build();
    }

    @Test
    public void loadAndShowEveryKind() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(activity);
        activity.setContentView(screen);
        // The ad SDK makes the loader by reflection: its constructor is package-private.
        java.lang.reflect.Constructor<AdLoader> make = AdLoader.class.getDeclaredConstructor(android.content.Context.class);
        // setAccessible is needed because the constructor is not public.
        make.setAccessible(true);
        TTObNative obNative = make.newInstance(activity);

        // Reward video: load, attach an interaction listener, then show it with a scene and an
        // extra string.
        obNative.loadRewardVideoOb(slot("reward-1"), print(TTObNative.RewardVideoObListener.class));
        TTRewardVideoOb reward = (TTRewardVideoOb) last;
        reward.setRewardObInteractionListener(print(TTRewardVideoOb.RewardObInteractionListener.class));
        reward.showRewardVideoOb(activity, TTObConstant.RitScenes.GAME_REDUCE_WAITING, "level 3");

        obNative.loadFullScreenVideoOb(slot("full-1"), print(TTObNative.FullScreenVideoObListener.class));
        TTFullScreenVideoOb full = (TTFullScreenVideoOb) last;
        full.setFullScreenVideoObInteractionListener(print(TTFullScreenVideoOb.FullScreenVideoObInteractionListener.class));
        full.showFullScreenVideoOb(activity);

        obNative.loadInteractionOb(slot("inter-1"), print(TTObNative.InteractionObListener.class));
        TTInteractionOb interstitial = (TTInteractionOb) last;
        interstitial.setObInteractionListener(print(TTInteractionOb.ObInteractionListener.class));
        interstitial.showInteractionOb(activity);
        // The interstitial shows as a dialog; it is dismissed here and the looper is idled so the
        // dismissal callbacks print.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // Native, feed and draw-feed ads all yield a TTNativeOb and share showNative.
        obNative.loadNativeOb(slot("native-1"), print(TTObNative.NativeObListener.class));
        showNative(screen, (TTNativeOb) last);
        obNative.loadFeedOb(slot("feed-1"), print(TTObNative.FeedObListener.class));
        showNative(screen, (TTNativeOb) last);
        obNative.loadDrawFeedOb(slot("draw-1"), print(TTObNative.DrawFeedObListener.class));
        showNative(screen, (TTNativeOb) last);

        obNative.loadBannerOb(slot("banner-1"), print(TTObNative.BannerObListener.class));
        TTBannerOb banner = (TTBannerOb) last;
        banner.setBannerInteractionListener(print(TTBannerOb.BannerInteractionListener.class));
        // The banner view has to be in the layout before the click is performed on it.
        screen.addView(banner.getBannerView());
        banner.getBannerView().performClick();

        // Unlike the other loads, the splash load takes an extra timeout argument.
        obNative.loadSplashOb(slot("splash-1"), print(TTObNative.SplashObListener.class), 3000);
        TTSplashOb splash = (TTSplashOb) last;
        splash.setSplashInteractionListener(print(TTSplashOb.SplashInteractionListener.class));
        screen.addView(splash.getSplashView());

        obNative.loadNativeExpressOb(slot("express-1"), print(TTObNative.NativeExpressObListener.class));
        TTNativeExpressOb express = (TTNativeExpressOb) last;
        express.setExpressInteractionListener(print(TTNativeExpressOb.ExpressObInteractionListener.class));
        // The express ad is rendered before its view is added to the screen.
        express.render();
        screen.addView(express.getExpressObView());
        // Moves the main looper clock 4 s ahead so tasks posted with delays in that span run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // A slot built with nothing set, which has no code id.
        obNative.loadRewardVideoOb(new TTObSlot.Builder().build(), print(TTObNative.RewardVideoObListener.class));
    }

    /**
     * Builds a card holding one plain View, adds it to the screen and registers the card with that
     * View as its clickable view. It then idles so registration work runs, and clicks the View so
     * the ad's interaction listener prints.
     */
    private void showNative(LinearLayout screen, TTNativeOb ad) {
        System.out.println("  title " + ad.getTitle() + ", " + ad.getImageList().size() + " image(s)");
        LinearLayout card = new LinearLayout(screen.getContext());
        View button = new View(screen.getContext());
        card.addView(button);
        screen.addView(card);
        ad.registerViewForInteraction(card, button, print(TTNativeOb.ObInteractionListener.class));
        shadowOf(Looper.getMainLooper()).idle();
        button.performClick();
    }
}
