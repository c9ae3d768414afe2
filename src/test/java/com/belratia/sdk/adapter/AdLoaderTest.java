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
import com.belratia.sdk.api.TTDrawFeedOb;
import com.belratia.sdk.api.TTFeedOb;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    private Activity activity;
    private FrameLayout container;
    private AdLoader loader;
    private final List<String> events = new ArrayList<>();
    private final List<Object> loaded = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        loader = new AdLoader(activity);
    }

    private static TTObSlot slot(String codeId) {
        return new TTObSlot.Builder().setCodeId(codeId).setObCount(2).setRewardAmount(10)
                .setRewardName("coins").setExpressViewAcceptedSize(300f, 150f).build();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardVideoPlaysAndRewards() {
        loader.loadRewardVideoOb(slot("r1"), new TTObNative.RewardVideoObListener() {
            public void onError(int code, String message) { events.add("error"); }
            public void onRewardVideoObLoad(TTRewardVideoOb ad) { loaded.add(ad); events.add("load"); }
            public void onRewardVideoCached() { events.add("cached"); }
        });
        RewardVideoAdapter ad = (RewardVideoAdapter) loaded.get(0);
        ad.setRewardObInteractionListener(new TTRewardVideoOb.RewardObInteractionListener() {
            public void onObShow() { events.add("show"); }
            public void onObVideoBarClick() { events.add("bar"); }
            public void onObClose() { events.add("close"); }
            public void onVideoComplete() { events.add("complete"); }
            public void onVideoError() { events.add("videoError"); }
            public void onRewardVerify(boolean v, int amount, String name) { events.add("reward " + v + " " + amount + " " + name); }
            public void onSkippedVideo() { events.add("skip"); }
        });
        ad.showRewardVideoOb(activity, TTObConstant.RitScenes.GAME_REDUCE_WAITING, "level 3");
        assertEquals("[load, cached, show, complete, reward true 10 coins, close]", events.toString());
    }

    @Test
    public void fullScreenVideoPlays() {
        loader.loadFullScreenVideoOb(slot("f1"), new TTObNative.FullScreenVideoObListener() {
            public void onError(int code, String message) { events.add("error"); }
            public void onFullScreenVideoObLoad(TTFullScreenVideoOb ad) { loaded.add(ad); events.add("load"); }
            public void onFullScreenVideoCached() { events.add("cached"); }
        });
        TTFullScreenVideoOb ad = (FullScreenVideoObAdapter) loaded.get(0);
        ad.setFullScreenVideoObInteractionListener(new TTFullScreenVideoOb.FullScreenVideoObInteractionListener() {
            public void onObShow() { events.add("show"); }
            public void onObVideoBarClick() { events.add("bar"); }
            public void onObClose() { events.add("close"); }
            public void onVideoComplete() { events.add("complete"); }
            public void onSkippedVideo() { events.add("skip"); }
        });
        ad.showFullScreenVideoOb(activity);
        assertEquals("[load, cached, show, complete, close]", events.toString());
    }

    @Test
    public void interstitialShowsClicksAndDismisses() {
        loader.loadInteractionOb(slot("i1"), new TTObNative.InteractionObListener() {
            public void onError(int code, String message) { events.add("error"); }
            public void onInteractionObLoad(TTInteractionOb ad) { loaded.add(ad); }
        });
        TTInteractionOb ad = (InteractionObAdapter) loaded.get(0);
        ad.setObInteractionListener(new TTInteractionOb.ObInteractionListener() {
            public void onObClicked() { events.add("click"); }
            public void onObShow() { events.add("show"); }
            public void onObDismiss() { events.add("dismiss"); }
        });
        ad.showInteractionOb(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((FrameLayout) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.dismiss();
        idle();
        assertEquals("[show, click, dismiss]", events.toString());
    }

    @Test
    public void nativeFeedAndDrawFeedComeWrappedAndReport() {
        loader.loadNativeOb(slot("n1"), new TTObNative.NativeObListener() {
            public void onError(int code, String message) { events.add("error"); }
            public void onNativeObLoad(List<TTNativeOb> ads) { loaded.addAll(ads); }
        });
        loader.loadFeedOb(slot("fe1"), new TTObNative.FeedObListener() {
            public void onError(int code, String message) { events.add("error"); }
            public void onFeedObLoad(List<TTFeedOb> ads) { loaded.addAll(ads); }
        });
        loader.loadDrawFeedOb(slot("d1"), new TTObNative.DrawFeedObListener() {
            public void onError(int code, String message) { events.add("error"); }
            public void onDrawFeedObLoad(List<TTDrawFeedOb> ads) { loaded.addAll(ads); }
        });
        assertEquals(6, loaded.size());
        assertTrue(loaded.get(0) instanceof NativeObProxy);
        assertTrue(loaded.get(2) instanceof FeedObAdapter);
        assertTrue(loaded.get(4) instanceof DrawFeedObAdapter);
        for (int i = 0; i < loaded.size(); i += 2) {
            TTNativeOb ad = (TTNativeOb) loaded.get(i);
            FrameLayout card = new FrameLayout(activity);
            View button = new View(activity);
            card.addView(button);
            container.addView(card);
            ad.registerViewForInteraction(card, button, new TTNativeOb.ObInteractionListener() {
                public void onObClicked(View view, TTNativeOb clicked) { events.add("click " + clicked.getTitle()); }
                public void onObCreativeClick(View view, TTNativeOb clicked) { events.add("creative"); }
                public void onObShow(TTNativeOb shown) { events.add("show " + shown.getTitle()); }
            });
            idle();
            button.performClick();
        }
        assertEquals("[show Ad n1 #1, click Ad n1 #1, show Ad fe1 #1, click Ad fe1 #1, show Ad d1 #1, click Ad d1 #1]",
                events.toString());
    }

    @Test
    public void bannerAndSplashViewsReport() {
        loader.loadBannerOb(slot("b1"), new TTObNative.BannerObListener() {
            public void onError(int code, String message) { events.add("error"); }
            public void onBannerObLoad(TTBannerOb ad) { loaded.add(ad); }
        });
        loader.loadSplashOb(slot("s1"), new TTObNative.SplashObListener() {
            public void onError(int code, String message) { events.add("error"); }
            public void onTimeout() { events.add("timeout"); }
            public void onSplashObLoad(TTSplashOb ad) { loaded.add(ad); }
        }, 3000);
        BannerObAdapter banner = (BannerObAdapter) loaded.get(0);
        banner.setBannerInteractionListener(new TTBannerOb.BannerInteractionListener() {
            public void onObClicked(View view, int type) { events.add("banner click"); }
            public void onObShow(View view, int type) { events.add("banner show"); }
        });
        container.addView(banner.getBannerView());
        banner.getBannerView().performClick();
        SplashObAdapter splash = (SplashObAdapter) loaded.get(1);
        splash.setSplashInteractionListener(new TTSplashOb.SplashInteractionListener() {
            public void onObClicked(View view, int type) { events.add("splash click"); }
            public void onObShow(View view, int type) { events.add("splash show"); }
            public void onObSkip() { events.add("splash skip"); }
            public void onObTimeOver() { events.add("splash time over"); }
        });
        container.addView(splash.getSplashView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("[banner show, banner click, splash show, splash time over]", events.toString());
    }

    @Test
    public void expressAdsRenderAndDismiss() {
        TTObNative.NativeExpressObListener listener = new TTObNative.NativeExpressObListener() {
            public void onError(int code, String message) { events.add("error"); }
            public void onNativeExpressObLoad(List<TTNativeExpressOb> ads) { loaded.addAll(ads); }
        };
        loader.loadNativeExpressOb(slot("e1"), listener);
        loader.loadBannerExpressOb(slot("e2"), listener);
        loader.loadExpressDrawFeedOb(slot("e3"), listener);
        loader.loadInteractionExpressOb(slot("e4"), listener);
        assertEquals(8, loaded.size());
        TTNativeExpressOb ad = (NativeExpressObAdapter) loaded.get(6);
        ad.setExpressInteractionListener(new TTNativeExpressOb.ObInteractionListener() {
            public void onObDismiss() { events.add("dismiss"); }
            public void onObClicked(View view, int type) { events.add("click"); }
            public void onObShow(View view, int type) { events.add("show"); }
            public void onRenderFail(View view, String msg, int code) { events.add("fail"); }
            public void onRenderSuccess(View view, float w, float h) { events.add("rendered " + w + "x" + h); }
        });
        ad.render();
        ad.showInteractionExpressOb(activity);
        idle();
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals("[rendered 300.0x150.0, show, dismiss]", events.toString());
    }

    @Test
    public void loadErrorReachesOnError() {
        loader.loadRewardVideoOb(slot(""), new TTObNative.RewardVideoObListener() {
            public void onError(int code, String message) { events.add(code + " " + message); }
            public void onRewardVideoObLoad(TTRewardVideoOb ad) { events.add("load"); }
            public void onRewardVideoCached() { events.add("cached"); }
        });
        loader.loadFeedOb(slot(null), new TTObNative.FeedObListener() {
            public void onError(int code, String message) { events.add(code + " " + message); }
            public void onFeedObLoad(List<TTFeedOb> ads) { events.add("load"); }
        });
        assertEquals("[40001 ad slot has no code id, 40001 ad slot has no code id]", events.toString());
    }
}
