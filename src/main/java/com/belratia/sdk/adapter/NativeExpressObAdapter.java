/*
 * Wraps one express ad object of type ah behind TTNativeExpressOb, forwarding render, destroy and
 * show calls and exposing the ad's view, filter words, image mode and video data. Six anonymous
 * callback objects bridge ah, n, x and u events to the app's listeners, each null-checking the app
 * object per event. Filter words are turned recursively into FilterWordOb trees by
 * convertFilterWord. Every method null-checks the wrapped ad first and falls back to 0, null or a
 * no-op. The two setExpressInteractionListener overloads install different callback types, and
 * only the second carries a dismiss event.
 */
package com.belratia.sdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.ah;
import com.bytedance.sdk.openadsdk.n;
import com.bytedance.sdk.openadsdk.u;
import com.bytedance.sdk.openadsdk.x;
import com.belratia.sdk.api.TTNativeExpressOb;
import com.belratia.sdk.api.TTObAppDownloadListener;
import com.belratia.sdk.api.TTObDislike;
import com.belratia.sdk.api.TTObDislikeDialogAbstract;
import com.belratia.sdk.api.model.FilterWordOb;
import com.belratia.sdk.api.model.VideoControllerDataModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NativeExpressObAdapter implements TTNativeExpressOb {
    /**
     * 模板广告
     */
    private ah expressAd;

    /**
     * The ad is kept as given, and a null value makes every method fall back to its default.
     */
    public NativeExpressObAdapter(ah ad) {
        expressAd = ad;
    }

    /**
     * Builds one FilterWordOb from a d node, copying a() into the id, c() into the selected flag
     * and b() into the name, then recursing into the children from d(). A child is attached only
     * if it converts to a non-null model that passes isValid(), so failed or invalid branches are
     * pruned. Any Throwable during the copy returns null for this node, which also drops it from
     * its parent, and a null input returns null directly. Example: a node whose three children
     * include one that throws yields a model with at most two options.
     */
    private static FilterWordOb convertFilterWord(com.bytedance.sdk.openadsdk.d filterWord) {
        if (filterWord == null) {
            return null;
        }
        try {
            FilterWordOb model = new FilterWordOb();
            model.setId(filterWord.a());
            model.setIsSelected(filterWord.c());
            model.setName(filterWord.b());
            List<com.bytedance.sdk.openadsdk.d> items = filterWord.d();
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    FilterWordOb child = convertFilterWord(items.get(i));
                    if (child != null && child.isValid()) {
                        model.addOption(child);
                    }
                }
            }
            return model;
        } catch (Throwable e) {
            return null;
        }
    }
    /**
     * 释放对象
     */
    @Override
    public void destroy() {
        if (expressAd != null) {
            // The call delegates to ah.f(), but the field is not cleared, so later calls on this
            // adapter still reach the same ah.
            expressAd.f();
        }
    }

    /**
     * 获取广告View
     *
     * @return 广告view
     */
    @Override
    public View getExpressObView() {
        if (expressAd != null) {
            // The view from ah.a() is returned as is, and it is null when no ad is wrapped.
            return expressAd.a();
        }
        return null;
    }

    /**
     * 获取负反馈选项
     *
     * @return 负反馈选项
     */
    @Override
    public List<FilterWordOb> getFilterWords() {
        // Returns null rather than an empty list when no ad is wrapped or ah.c() is null;
        // otherwise the result keeps the order of ah.c(). An option whose conversion returns null
        // is still added, so callers must skip null entries. ah.c() is called twice, once for the
        // check and once for the loop.
        List<FilterWordOb> list = new ArrayList<>();
        if (expressAd != null && expressAd.c() != null) {
            List<com.bytedance.sdk.openadsdk.d> options = expressAd.c();
            for (com.bytedance.sdk.openadsdk.d filterWord : options) {
                list.add(convertFilterWord(filterWord));
            }
            return list;
        }
        return null;
    }

    @Override
    public int getImageMode() {
        if (expressAd != null) {
            // The value from ah.b() is passed through, with 0 returned when no ad is wrapped.
            return expressAd.b();
        }
        return 0;
    }

    /**
     * 获取广告类型
     *
     * @return
     */
    @Override
    public int getInteractionType() {
        if (expressAd != null) {
            // The interaction type comes from ah.d() here, a different accessor than in the other
            // adapters; 0 is returned when no ad is wrapped.
            return expressAd.d();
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
        if (expressAd != null) {
            // The map from ah.h() is returned directly, and it is null when no ad is wrapped.
            return expressAd.h();
        }
        return null;
    }

    /**
     * 获取视频播放的数据模型
     *
     * @return
     */
    @Override
    public VideoControllerDataModel getVideoModel() {
        if (expressAd != null) {
            // A new VideoControllerDataModel is built from ah.g() on every call, and nothing is
            // cached between calls.
            return new VideoControllerDataModel(expressAd.g());
        }
        return null;
    }

    /**
     * 渲染广告
     */
    @Override
    public void render() {
        if (expressAd != null) {
            expressAd.e();
        }
    }

    /**
     * 设置视频播放是否可被中断
     *
     * @param canInterruptVideoPlay
     */
    @Override
    public void setCanInterruptVideoPlay(boolean canInterruptVideoPlay) {
        if (expressAd != null) {
            expressAd.a(canInterruptVideoPlay);
        }
    }

    /**
     * 设置 dislike 回调
     *
     * @param activity
     * @param dislikeCallback
     */
    @Override
    public void setDislikeCallback(Activity activity, TTObDislike.DislikeInteractionCallback dislikeCallback) {
        if (expressAd != null) {
            // n.a_2 maps a() to onCancel and a(int, String) to onSelected, with position and value
            // unchanged; the activity is passed through to ah.a.
            expressAd.a(activity, new n.a_2() {
                @Override
                public void a() {
                    if (dislikeCallback != null) {
                        dislikeCallback.onCancel();
                    }
                }

                @Override
                public void a(int position, String value) {
                    if (dislikeCallback != null) {
                        dislikeCallback.onSelected(position, value);
                    }
                }
            });
        }
    }
    /**
     * 设置自定义 dislike dialog
     *
     * @param dislikeDialog
     */
    @Override
    public void setDislikeDialog(TTObDislikeDialogAbstract dislikeDialog) {
        if (expressAd != null) {
            // The x subclass is constructed with the result of core.m.a() and answers its three
            // queries from the app's dialog: a() gives the layout id, b() the list view ids and
            // c() the layout params. With a null dialog it reports 0, an empty int array and null
            // instead.
            expressAd.a(new x(com.bytedance.sdk.openadsdk.core.m.a()) {
                @Override
                public int a() {
                    if (dislikeDialog != null) {
                        return dislikeDialog.getLayoutId();
                    }
                    return 0;
                }

                @Override
                public int[] b() {
                    if (dislikeDialog != null) {
                        return dislikeDialog.getTTDislikeListViewIds();
                    }
                    return new int[0];
                }

                @Override
                public ViewGroup.LayoutParams c() {
                    if (dislikeDialog != null) {
                        return dislikeDialog.getLayoutParams();
                    }
                    return null;
                }
            });
        }
    }

    /**
     * 设置下载监听器
     *
     * @param downLoadListener
     */
    @Override
    public void setDownloadListener(TTObAppDownloadListener downLoadListener) {
        if (expressAd != null) {
            // Each u callback is mapped by its overload. a() goes to onIdle; the four-argument a,
            // b and c go to active, paused and failed; the three-argument a goes to finished; and
            // the two-argument a goes to installed, with byte counts and names unchanged.
            expressAd.a(new u() {
                @Override
                public void a() {
                    if (downLoadListener != null) {
                        downLoadListener.onIdle();
                    }
                }

                @Override
                public void a(long totalBytes, long currBytes, String fileName, String appName) {
                    if (downLoadListener != null) {
                        downLoadListener.onDownloadActive(totalBytes, currBytes, fileName, appName);
                    }
                }

                @Override
                public void b(long totalBytes, long currBytes, String fileName, String appName) {
                    if (downLoadListener != null) {
                        downLoadListener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
                    }
                }

                @Override
                public void c(long totalBytes, long currBytes, String fileName, String appName) {
                    if (downLoadListener != null) {
                        downLoadListener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
                    }
                }

                @Override
                public void a(long totalBytes, String fileName, String appName) {
                    if (downLoadListener != null) {
                        downLoadListener.onDownloadFinished(totalBytes, fileName, appName);
                    }
                }

                @Override
                public void a(String fileName, String appName) {
                    if (downLoadListener != null) {
                        downLoadListener.onInstalled(fileName, appName);
                    }
                }
            });
        }
    }

    @Override
    public void setExpressInteractionListener(ExpressObInteractionListener expressInteractionListener) {
        if (expressAd != null) {
            // ah.b_2 has four callbacks: a(View, float, float) for render success, a(View, String,
            // int) for render failure, a(View, int) for click and b(View, int) for show. The view,
            // size, message, code and type pass through, and this variant has no dismiss event.
            expressAd.a(new ah.b_2() {
                @Override
                public void a(View view, float width, float height) {
                    if (expressInteractionListener != null) {
                        expressInteractionListener.onRenderSuccess(view, width, height);
                    }
                }

                @Override
                public void a(View view, String msg, int code) {
                    if (expressInteractionListener != null) {
                        expressInteractionListener.onRenderFail(view, msg, code);
                    }
                }

                @Override
                public void a(View view, int type) {
                    if (expressInteractionListener != null) {
                        expressInteractionListener.onObClicked(view, type);
                    }
                }

                @Override
                public void b(View view, int type) {
                    if (expressInteractionListener != null) {
                        expressInteractionListener.onObShow(view, type);
                    }
                }
            });
        }

    }

    @Override
    public void setExpressInteractionListener(ObInteractionListener obInteractionListener) {
        if (expressAd != null) {
            // ah.a_2 carries the same four events plus a(), which maps to onObDismiss. Which
            // bridge is installed depends only on the compile-time type of the listener argument.
            expressAd.a(new ah.a_2() {
                @Override
                public void a(View view, float width, float height) {
                    if (obInteractionListener != null) {
                        obInteractionListener.onRenderSuccess(view, width, height);
                    }
                }

                @Override
                public void a(View view, String msg, int code) {
                    if (obInteractionListener != null) {
                        obInteractionListener.onRenderFail(view, msg, code);
                    }
                }

                @Override
                public void a(View view, int type) {
                    if (obInteractionListener != null) {
                        obInteractionListener.onObClicked(view, type);
                    }
                }

                @Override
                public void b(View view, int type) {
                    if (obInteractionListener != null) {
                        obInteractionListener.onObShow(view, type);
                    }
                }

                @Override
                public void a() {
                    if (obInteractionListener != null) {
                        obInteractionListener.onObDismiss();
                    }
                }
            });
        }
    }

    @Override
    public void setSlideIntervalTime(int slideIntervalTime) {
        if (expressAd != null) {
            // The interval is passed unchanged to ah.a(int), with no range check here.
            expressAd.a(slideIntervalTime);
        }
    }

    @Override
    public void setVideoObListener(ExpressVideoObListener videoObListener) {
        if (expressAd != null) {
            // ah.c maps a() to load and a(long, long) to progress with the video and played
            // durations. a(int, int) maps to error with both codes, and b through f map to start,
            // pause, continue, complete and retry click.
            expressAd.a(new ah.c() {
                @Override
                public void a() {
                    if (videoObListener != null) {
                        videoObListener.onVideoLoad();
                    }
                }

                @Override
                public void a(long videoDuration, long playDuration) {
                    if (videoObListener != null) {
                        videoObListener.onProgressUpdate(videoDuration, playDuration);
                    }
                }

                @Override
                public void a(int errorCode, int extraCode) {
                    if (videoObListener != null) {
                        videoObListener.onVideoError(errorCode, extraCode);
                    }
                }

                @Override
                public void b() {
                    if (videoObListener != null) {
                        videoObListener.onVideoObStartPlay();
                    }
                }

                @Override
                public void c() {
                    if (videoObListener != null) {
                        videoObListener.onVideoObPaused();
                    }
                }

                @Override
                public void d() {
                    if (videoObListener != null) {
                        videoObListener.onVideoObContinuePlay();
                    }
                }

                @Override
                public void e() {
                    if (videoObListener != null) {
                        videoObListener.onVideoObComplete();
                    }
                }

                @Override
                public void f() {
                    if (videoObListener != null) {
                        videoObListener.onClickRetry();
                    }
                }
            });
        }
    }

    /**
     * 弹出插屏广告
     *
     * @param activity
     */
    @Override
    public void showInteractionExpressOb(Activity activity) {
        if (expressAd != null) {
            // The activity is passed straight to ah.a(Activity), and nothing happens when no ad is
            // wrapped.
            expressAd.a(activity);
        }
    }
}
