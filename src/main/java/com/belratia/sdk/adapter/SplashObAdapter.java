/*
 * Adapts a wrapped ak object to TTSplashOb in the same way as the banner adapter: getters forward
 * to splashAd, and the setters register relay objects that pass events to the caller's listeners.
 * A null splashAd makes every method a no-op, and getters then return null or 0. Each relay checks
 * its captured listener for null when the event fires, so passing null simply silences those
 * events. The download relay maps the u callbacks exactly as the banner adapter does.
 */
package com.belratia.sdk.adapter;

import android.view.View;

import com.bytedance.sdk.openadsdk.ak;
import com.bytedance.sdk.openadsdk.u;
import com.belratia.sdk.api.TTObAppDownloadListener;
import com.belratia.sdk.api.TTSplashOb;

import java.util.Map;

/**
 * 开屏广告
 */
public class SplashObAdapter implements TTSplashOb {
    /**
     * 开屏广告
     */
    private ak splashAd;

    /**
     * ad may be null. Then getters give 0 or null and the other methods do nothing.
     */
    public SplashObAdapter(ak ad) {
        splashAd = ad;
    }

    /**
     * 获取开屏广告View
     *
     * @return 广告view
     */
    @Override
    public View getSplashView() {
        // Null when no ad is wrapped; callers must check before showing the view.
        if (splashAd != null) {
            return splashAd.a();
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
        // 0 is returned both when no ad is wrapped and when b() itself yields 0.
        if (splashAd != null) {
            return splashAd.b();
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
        // Passes through whatever c() returns; the fallback is null rather than an empty map.
        if (splashAd != null) {
            return splashAd.c();
        }
        return null;
    }

    /**
     * 设置开屏交互监听器
     *
     * @param interactionListener
     */
    @Override
    public void setSplashInteractionListener(SplashInteractionListener interactionListener) {
        if (splashAd != null) {
            // A fresh relay is registered on every call. It holds four callbacks: two carry a view
            // and a type for click and show, and two without arguments report skip and time over.
            splashAd.a(new ak.a_2() {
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

                // The no-argument a() maps to onObSkip and b() maps to onObTimeOver. Swapping them
                // would report a user skip as a countdown end.
                @Override
                public void a() {
                    if (interactionListener != null) {
                        interactionListener.onObSkip();
                    }
                }

                @Override
                public void b() {
                    if (interactionListener != null) {
                        interactionListener.onObTimeOver();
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
        if (splashAd != null) {
            // A fresh u relay is built on every call. Each of its six methods checks the captured
            // downloadListener for null before forwarding.
            splashAd.a(new u() {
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
}
