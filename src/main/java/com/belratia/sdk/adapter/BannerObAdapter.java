/*
 * Adapts a wrapped v object to the TTBannerOb interface by forwarding each call to bannerAd. The
 * two listener setters build anonymous v.a_2 and u objects that relay each event to the caller's
 * listener. Every method checks bannerAd for null first, so an adapter built over null does
 * nothing and never throws. Each relay captures the listener given to the setter and checks it for
 * null when the event fires, so a null listener is accepted and its events are dropped.
 */
package com.belratia.sdk.adapter;

import android.view.View;

import com.bytedance.sdk.openadsdk.u;
import com.bytedance.sdk.openadsdk.v;
import com.belratia.sdk.api.TTBannerOb;
import com.belratia.sdk.api.TTObAppDownloadListener;

import java.util.Map;

/**
 * Banner 广告
 */
public class BannerObAdapter implements TTBannerOb {
    /**
     * Banner 广告
     */
    private v bannerAd;

    /**
     * ad may be null. Then getters give 0 or null and the other methods do nothing.
     */
    public BannerObAdapter(v ad) {
        bannerAd = ad;
    }

    /**
     * 获取广告View
     *
     * @return 广告view
     */
    @Override
    public View getBannerView() {
        // With no wrapped ad there is no view to return, so callers must handle null before adding
        // the result to a layout.
        if (bannerAd != null) {
            return bannerAd.a();
        }
        return null;
    }

    /**
     * 获取广告类型
     *
     * @return
     */
    @Override
    public int getInteractionType() {
        // 0 is the fallback when no ad is wrapped, so it cannot be told apart from a real value of
        // 0 returned by b().
        if (bannerAd != null) {
            return bannerAd.b();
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
        // Returns the map from c() as given; with no wrapped ad the result is null, not an empty
        // map.
        if (bannerAd != null) {
            return bannerAd.c();
        }
        return null;
    }

    /**
     * 设置 Banner 交互监听器
     *
     * @param interactionListener
     */
    @Override
    public void setBannerInteractionListener(BannerInteractionListener interactionListener) {
        if (bannerAd != null) {
            // A new relay object is built on every call and holds the listener passed here.
            // Callback a goes to onObClicked and b goes to onObShow, with view and type passed
            // through unchanged.
            bannerAd.a(new v.a_2() {
                @Override
                public void a(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onObClicked(view, type);
                    }
                }

                @Override
                public void b(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onObShow(view, type);
                    }
                }
            });
        }
    }

    /**
     * 设置下载监听器
     *
     * @param downloadListener
     */
    @Override
    public void setDownloadListener(TTObAppDownloadListener downloadListener) {
        if (bannerAd != null) {
            // The u callbacks are matched by signature: a() goes to onIdle, and the four-argument
            // a, b and c go to the active, paused and failed progress events. The three-argument a
            // goes to finished and the two-argument a goes to installed; byte counts and names
            // pass through unchanged.
            bannerAd.a(new u() {
                @Override
                public void a() {
                    if (downloadListener != null) {
                        downloadListener.onIdle();
                    }
                }

                @Override
                public void a(long totalBytes, long currBytes, String fileName, String appName) {
                    if (downloadListener != null) {
                        downloadListener.onDownloadActive(totalBytes, currBytes, fileName, appName);
                    }
                }

                @Override
                public void b(long totalBytes, long currBytes, String fileName, String appName) {
                    if (downloadListener != null) {
                        downloadListener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
                    }
                }

                @Override
                public void c(long totalBytes, long currBytes, String fileName, String appName) {
                    if (downloadListener != null) {
                        downloadListener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
                    }
                }

                @Override
                public void a(long totalBytes, String fileName, String appName) {
                    if (downloadListener != null) {
                        downloadListener.onDownloadFinished(totalBytes, fileName, appName);
                    }
                }

                @Override
                public void a(String fileName, String appName) {
                    if (downloadListener != null) {
                        downloadListener.onInstalled(fileName, appName);
                    }
                }
            });
        }
    }

    /**
     * 设置轮播间隔
     *
     * @param interval
     */
    @Override
    public void setSlideIntervalTime(int interval) {
        if (bannerAd != null) {
            // The interval is forwarded exactly as given, with no range check or unit conversion
            // here.
            bannerAd.a(interval);
        }
    }
}
