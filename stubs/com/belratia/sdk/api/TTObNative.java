// Stand-in for the belratia "Ob" ad API (com.belratia.sdk.api) that the adapters in
// com.belratia.sdk.adapter implement and the host app calls: the loader with one listener per ad kind.
package com.belratia.sdk.api;

import com.belratia.sdk.api.model.TTObSlot;

import java.util.List;

public interface TTObNative {

    void loadBannerExpressOb(TTObSlot obSlot, NativeExpressObListener adListener);

    void loadBannerOb(TTObSlot obSlot, BannerObListener adListener);

    void loadDrawFeedOb(TTObSlot obSlot, DrawFeedObListener adListener);

    void loadExpressDrawFeedOb(TTObSlot obSlot, NativeExpressObListener adListener);

    void loadFeedOb(TTObSlot obSlot, FeedObListener adListener);

    void loadFullScreenVideoOb(TTObSlot obSlot, FullScreenVideoObListener adListener);

    void loadInteractionExpressOb(TTObSlot obSlot, NativeExpressObListener adListener);

    void loadInteractionOb(TTObSlot obSlot, InteractionObListener adListener);

    void loadNativeExpressOb(TTObSlot obSlot, NativeExpressObListener adListener);

    void loadNativeOb(TTObSlot obSlot, NativeObListener adListener);

    void loadRewardVideoOb(TTObSlot obSlot, RewardVideoObListener adListener);

    void loadSplashOb(TTObSlot obSlot, SplashObListener adListener);

    void loadSplashOb(TTObSlot obSlot, SplashObListener adListener, int timeOut);

    interface NativeExpressObListener {
        void onError(int code, String message);

        void onNativeExpressObLoad(List<TTNativeExpressOb> ads);
    }

    interface BannerObListener {
        void onError(int code, String message);

        void onBannerObLoad(TTBannerOb ad);
    }

    interface DrawFeedObListener {
        void onError(int code, String message);

        void onDrawFeedObLoad(List<TTDrawFeedOb> ads);
    }

    interface FeedObListener {
        void onError(int code, String message);

        void onFeedObLoad(List<TTFeedOb> ads);
    }

    interface FullScreenVideoObListener {
        void onError(int code, String message);

        void onFullScreenVideoObLoad(TTFullScreenVideoOb ad);

        void onFullScreenVideoCached();
    }

    interface InteractionObListener {
        void onError(int code, String message);

        void onInteractionObLoad(TTInteractionOb ad);
    }

    interface NativeObListener {
        void onError(int code, String message);

        void onNativeObLoad(List<TTNativeOb> ads);
    }

    interface RewardVideoObListener {
        void onError(int code, String message);

        void onRewardVideoObLoad(TTRewardVideoOb ad);

        void onRewardVideoCached();
    }

    interface SplashObListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashObLoad(TTSplashOb ad);
    }
}
