/*
 * Wraps one interstitial ad object of type af behind TTInteractionOb, forwarding property reads,
 * download and interaction callbacks, and the show call. Each method guards against a null af and
 * then returns 0 or null or does nothing. Listeners are wrapped in anonymous bridges that
 * null-check the app listener on every event rather than at registration.
 */
package com.belratia.sdk.adapter;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.af;
import com.bytedance.sdk.openadsdk.u;
import com.belratia.sdk.api.TTInteractionOb;
import com.belratia.sdk.api.TTObAppDownloadListener;

import java.util.Map;

/**
 * 插屏广告
 */
public class InteractionObAdapter implements TTInteractionOb {
    /**
     * 插屏广告
     */
    private af interactionAd;

    /**
     * The ad is stored as given, and null is accepted here, which makes every later call a no-op.
     */
    public InteractionObAdapter(af ad) {
        interactionAd = ad;
    }

    /**
     * 获取广告类型
     *
     * @return
     */
    @Override
    public int getInteractionType() {
        if (interactionAd != null) {
            // The value from af.a() is returned as is; 0 is returned when no ad is wrapped.
            return interactionAd.a();
        }
        return 0;
    }

    /**
     * 获取媒体服务端返回的信息
     *
     * @return
     */
    @Override
    public Map<String, Object> getMediaExtraInfo() {
        if (interactionAd != null) {
            // The map from af.b() is returned directly; callers get null when no ad is wrapped.
            return interactionAd.b();
        }
        return null;
    }

    /**
     * 设置下载监听器
     *
     * @param downListener
     */
    @Override
    public void setDownloadListener(TTObAppDownloadListener downListener) {
        if (interactionAd != null) {
            // Each u callback is mapped by its overload. a() goes to onIdle; the four-argument a,
            // b and c go to active, paused and failed; the three-argument a goes to finished; and
            // the two-argument a goes to installed, with sizes and names unchanged.
            interactionAd.a(new u() {
                @Override
                public void a() {
                    if (downListener != null) {
                        downListener.onIdle();
                    }
                }

                @Override
                public void a(long totalBytes, long currBytes, String fileName, String appName) {
                    if (downListener != null) {
                        downListener.onDownloadActive(totalBytes, currBytes, fileName, appName);
                    }
                }

                @Override
                public void b(long totalBytes, long currBytes, String fileName, String appName) {
                    if (downListener != null) {
                        downListener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
                    }
                }

                @Override
                public void c(long totalBytes, long currBytes, String fileName, String appName) {
                    if (downListener != null) {
                        downListener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
                    }
                }

                @Override
                public void a(long totalBytes, String fileName, String appName) {
                    if (downListener != null) {
                        downListener.onDownloadFinished(totalBytes, fileName, appName);
                    }
                }

                @Override
                public void a(String fileName, String appName) {
                    if (downListener != null) {
                        downListener.onInstalled(fileName, appName);
                    }
                }
            });
        }
    }

    /**
     * 设置插屏广告交互监听器
     *
     * @param interactionListener
     */
    @Override
    public void setObInteractionListener(ObInteractionListener interactionListener) {
        if (interactionAd != null) {
            // af.a_2 maps a to onObClicked, b to onObShow and c to onObDismiss. This order differs
            // from the full-screen bridge, where a means show, so check the letter before editing.
            interactionAd.a(new af.a_2() {
                @Override
                public void a() {
                    if (interactionListener != null) {
                        interactionListener.onObClicked();
                    }
                }

                @Override
                public void b() {
                    if (interactionListener != null) {
                        interactionListener.onObShow();
                    }
                }

                @Override
                public void c() {
                    if (interactionListener != null) {
                        interactionListener.onObDismiss();
                    }
                }
            });
        }
    }

    /**
     * 展示插屏广告
     *
     * @param activity
     */
    @Override
    public void showInteractionOb(Activity activity) {
        if (interactionAd != null) {
            // The activity goes straight to af.a(Activity); nothing is shown when no ad is
            // wrapped.
            interactionAd.a(activity);
        }
    }
}
