package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.belratia.sdk.adapter.ObNativeFactory;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** The belratia ad adapters (com.belratia.sdk.adapter) used as a host app would: every kind of load, then show. */
@RunWith(RobolectricTestRunner.class)
public class BelratiaAdExample {

    private static TTObSlot slot(String codeId) {
        return new TTObSlot.Builder().setCodeId(codeId).setObCount(2).setImageAcceptedSize(640, 320)
                .setExpressViewAcceptedSize(320f, 160f).setRewardAmount(20).setRewardName("金币").build();
    }

    private static void say(String s) {
        System.out.println(s);
    }

    @Test
    public void loadAndShowEveryKind() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        TTObNative obNative = ObNativeFactory.createObNative(activity);

        obNative.loadRewardVideoOb(slot("reward-1"), new TTObNative.RewardVideoObListener() {
            public void onError(int code, String message) { say("reward error " + code + " " + message); }
            public void onRewardVideoCached() { say("reward cached"); }
            public void onRewardVideoObLoad(TTRewardVideoOb ad) {
                say("reward loaded: " + ad.getClass().getSimpleName() + " " + ad.getMediaExtraInfo());
                ad.setRewardObInteractionListener(new TTRewardVideoOb.RewardObInteractionListener() {
                    public void onObShow() { say("  reward show"); }
                    public void onObVideoBarClick() { say("  reward bar click"); }
                    public void onObClose() { say("  reward close"); }
                    public void onVideoComplete() { say("  reward complete"); }
                    public void onVideoError() { say("  reward video error"); }
                    public void onRewardVerify(boolean verify, int amount, String name) { say("  reward verify " + verify + " " + amount + " " + name); }
                    public void onSkippedVideo() { say("  reward skipped"); }
                });
                ad.showRewardVideoOb(activity, TTObConstant.RitScenes.GAME_REDUCE_WAITING, "level 3");
            }
        });

        obNative.loadFullScreenVideoOb(slot("full-1"), new TTObNative.FullScreenVideoObListener() {
            public void onError(int code, String message) { say("full error " + code + " " + message); }
            public void onFullScreenVideoCached() { say("full-screen cached"); }
            public void onFullScreenVideoObLoad(TTFullScreenVideoOb ad) {
                say("full-screen loaded: " + ad.getClass().getSimpleName());
                ad.setFullScreenVideoObInteractionListener(new TTFullScreenVideoOb.FullScreenVideoObInteractionListener() {
                    public void onObShow() { say("  full-screen show"); }
                    public void onObVideoBarClick() { say("  full-screen bar click"); }
                    public void onObClose() { say("  full-screen close"); }
                    public void onVideoComplete() { say("  full-screen complete"); }
                    public void onSkippedVideo() { say("  full-screen skipped"); }
                });
                ad.showFullScreenVideoOb(activity);
            }
        });

        obNative.loadInteractionOb(slot("inter-1"), new TTObNative.InteractionObListener() {
            public void onError(int code, String message) { say("interstitial error " + code + " " + message); }
            public void onInteractionObLoad(TTInteractionOb ad) {
                say("interstitial loaded: " + ad.getClass().getSimpleName());
                ad.setObInteractionListener(new TTInteractionOb.ObInteractionListener() {
                    public void onObClicked() { say("  interstitial click"); }
                    public void onObShow() { say("  interstitial show"); }
                    public void onObDismiss() { say("  interstitial dismiss"); }
                });
                ad.showInteractionOb(activity);
            }
        });
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        TTNativeOb.ObInteractionListener nativeListener = new TTNativeOb.ObInteractionListener() {
            public void onObClicked(View view, TTNativeOb ad) { say("  click " + ad.getTitle()); }
            public void onObCreativeClick(View view, TTNativeOb ad) { say("  creative click " + ad.getTitle()); }
            public void onObShow(TTNativeOb ad) { say("  show " + ad.getTitle()); }
        };
        obNative.loadNativeOb(slot("native-1"), new TTObNative.NativeObListener() {
            public void onError(int code, String message) { say("native error " + code + " " + message); }
            public void onNativeObLoad(List<TTNativeOb> ads) { showNative("native", ads, screen, nativeListener); }
        });
        obNative.loadFeedOb(slot("feed-1"), new TTObNative.FeedObListener() {
            public void onError(int code, String message) { say("feed error " + code + " " + message); }
            public void onFeedObLoad(List<TTFeedOb> ads) { showNative("feed", ads, screen, nativeListener); }
        });
        obNative.loadDrawFeedOb(slot("draw-1"), new TTObNative.DrawFeedObListener() {
            public void onError(int code, String message) { say("draw feed error " + code + " " + message); }
            public void onDrawFeedObLoad(List<TTDrawFeedOb> ads) { showNative("draw feed", ads, screen, nativeListener); }
        });
        shadowOf(Looper.getMainLooper()).idle();

        obNative.loadBannerOb(slot("banner-1"), new TTObNative.BannerObListener() {
            public void onError(int code, String message) { say("banner error " + code + " " + message); }
            public void onBannerObLoad(TTBannerOb ad) {
                say("banner loaded: " + ad.getClass().getSimpleName());
                ad.setBannerInteractionListener(new TTBannerOb.BannerInteractionListener() {
                    public void onObClicked(View view, int type) { say("  banner click, type " + type); }
                    public void onObShow(View view, int type) { say("  banner show, type " + type); }
                });
                screen.addView(ad.getBannerView());
                ad.getBannerView().performClick();
            }
        });

        obNative.loadSplashOb(slot("splash-1"), new TTObNative.SplashObListener() {
            public void onError(int code, String message) { say("splash error " + code + " " + message); }
            public void onTimeout() { say("splash timeout"); }
            public void onSplashObLoad(TTSplashOb ad) {
                say("splash loaded: " + ad.getClass().getSimpleName());
                ad.setSplashInteractionListener(new TTSplashOb.SplashInteractionListener() {
                    public void onObClicked(View view, int type) { say("  splash click"); }
                    public void onObShow(View view, int type) { say("  splash show"); }
                    public void onObSkip() { say("  splash skip"); }
                    public void onObTimeOver() { say("  splash time over"); }
                });
                screen.addView(ad.getSplashView());
            }
        }, 3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        obNative.loadNativeExpressOb(slot("express-1"), new TTObNative.NativeExpressObListener() {
            public void onError(int code, String message) { say("express error " + code + " " + message); }
            public void onNativeExpressObLoad(List<TTNativeExpressOb> ads) {
                say("express loaded: " + ads.size() + " x " + ads.get(0).getClass().getSimpleName());
                TTNativeExpressOb ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressOb.ExpressObInteractionListener() {
                    public void onObClicked(View view, int type) { say("  express click"); }
                    public void onObShow(View view, int type) { say("  express show"); }
                    public void onRenderFail(View view, String msg, int code) { say("  express render fail " + msg); }
                    public void onRenderSuccess(View view, float w, float h) {
                        say("  express rendered " + w + "x" + h);
                        screen.addView(view);
                    }
                });
                ad.render();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        obNative.loadRewardVideoOb(new TTObSlot.Builder().build(), new TTObNative.RewardVideoObListener() {
            public void onError(int code, String message) { say("reward without code id: onError " + code + " " + message); }
            public void onRewardVideoCached() { }
            public void onRewardVideoObLoad(TTRewardVideoOb ad) { say("unexpected load"); }
        });
    }

    private static void showNative(String kind, List<? extends TTNativeOb> ads, FrameLayout screen,
                                   TTNativeOb.ObInteractionListener listener) {
        say(kind + " loaded: " + ads.size() + " x " + ads.get(0).getClass().getSimpleName()
                + ", image " + ads.get(0).getImageList().get(0).getImageUrl());
        View firstButton = null;
        for (TTNativeOb ad : ads) {
            FrameLayout card = new FrameLayout(screen.getContext());
            View button = new View(screen.getContext());
            card.addView(button);
            screen.addView(card);
            ad.registerViewForInteraction(card, button, listener);
            firstButton = firstButton != null ? firstButton : button;
        }
        screen.post(firstButton::performClick);
    }
}
