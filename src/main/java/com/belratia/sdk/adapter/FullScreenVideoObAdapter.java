/*
 * Wraps one full-screen video ad object of type ab behind the TTFullScreenVideoOb interface,
 * turning each interface call into a call on ab and each ab or u callback into the matching app
 * listener method. Every public method first checks the wrapped ad for null, then does nothing or
 * returns 0 or null, so an adapter built with null never throws from these guards. Scene values
 * given to the three-argument show are translated by name through convertScenes before they reach
 * ab.
 */
package com.belratia.sdk.adapter;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.ab;
import com.bytedance.sdk.openadsdk.u;
import com.belratia.sdk.api.TTFullScreenVideoOb;
import com.belratia.sdk.api.TTObAppDownloadListener;
import com.belratia.sdk.api.config.TTObConstant;

import java.util.Map;

public class FullScreenVideoObAdapter implements TTFullScreenVideoOb {
    /**
     * 全屏视频广告
     */
    private ab fullScreenAd;

    /**
     * The ad is stored as given with no null check, and a null here turns every later call into a
     * no-op.
     */
    public FullScreenVideoObAdapter(ab ad) {
        fullScreenAd = ad;
    }

    /**
     * Maps a scene by its getScenesName() string to a dff constant, comparing as
     * "literal".equals(name) so that a null name falls through instead of throwing. A null or
     * unmatched name yields CUSTOMIZE_SCENES, as "customize_scenes" itself does. For example,
     * "home_get_props" returns HOME_GET_PROPS, while "level_up" returns CUSTOMIZE_SCENES. A null
     * scenes argument throws NullPointerException at getScenesName().
     */
    private com.bytedance.sdk.openadsdk.m.dff convertScenes(TTObConstant.RitScenes scenes) {
        String name = scenes.getScenesName();
        if ("customize_scenes".equals(name)) {
            return com.bytedance.sdk.openadsdk.m.dff.CUSTOMIZE_SCENES;
        } else if ("home_open_bonus".equals(name)) {
            return com.bytedance.sdk.openadsdk.m.dff.HOME_OPEN_BONUS;
        } else if ("home_svip_bonus".equals(name)) {
            return com.bytedance.sdk.openadsdk.m.dff.HOME_SVIP_BONUS;
        } else if ("home_get_props".equals(name)) {
            return com.bytedance.sdk.openadsdk.m.dff.HOME_GET_PROPS;
        } else if ("home_try_props".equals(name)) {
            return com.bytedance.sdk.openadsdk.m.dff.HOME_TRY_PROPS;
        } else if ("home_get_bonus".equals(name)) {
            return com.bytedance.sdk.openadsdk.m.dff.HOME_GET_BONUS;
        } else if ("home_gift_bonus".equals(name)) {
            return com.bytedance.sdk.openadsdk.m.dff.HOME_GIFT_BONUS;
        } else if ("game_start_bonus".equals(name)) {
            return com.bytedance.sdk.openadsdk.m.dff.GAME_START_BONUS;
        } else if ("geme_reduce_waiting".equals(name)) {
            return com.bytedance.sdk.openadsdk.m.dff.GAME_REDUCE_WAITING;
        } else if ("game_more_opportunities".equals(name)) {
            return com.bytedance.sdk.openadsdk.m.dff.GAME_MORE_OPPORTUNITIES;
        } else if ("game_finish_rewards".equals(name)) {
            return com.bytedance.sdk.openadsdk.m.dff.GAME_FINISH_REWARDS;
        } else if ("game_gift_bonus".equals(name)) {
            return com.bytedance.sdk.openadsdk.m.dff.GAME_GIFT_BONUS;
        } else {
            return com.bytedance.sdk.openadsdk.m.dff.CUSTOMIZE_SCENES;
        }
    }

    /**
     * 获取广告类型
     *
     * @return
     */
    @Override
    public int getInteractionType() {
        // The value from ab.a() is returned unchanged; 0 stands in only when no ad is wrapped.
        if (fullScreenAd != null) {
            return fullScreenAd.a();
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
        if (fullScreenAd != null) {
            return fullScreenAd.b();
        }
        // Callers must handle null, which is returned at least whenever no ad is wrapped.
        return null;
    }

    /**
     * 设置下载监听器
     *
     * @param downloadListener
     */
    @Override
    public void setDownloadListener(TTObAppDownloadListener downloadListener) {
        if (fullScreenAd != null) {
            // The anonymous u bridges each download callback by its overload. a() goes to onIdle;
            // the four-argument a, b and c go to active, paused and failed progress; the
            // three-argument a goes to finished; and the two-argument a goes to installed. Byte
            // counts and names pass through unchanged. The app listener is null-checked inside
            // each callback, so a null listener still registers a bridge that drops every event.
            fullScreenAd.a(new u() {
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
     * 设置交互监听器
     *
     * @param interactionListener
     */
    @Override
    public void setFullScreenVideoObInteractionListener(FullScreenVideoObInteractionListener interactionListener) {
        if (fullScreenAd != null) {
            // The ab.a_2 callbacks map a to onObShow, b to onObVideoBarClick, c to onObClose, d to
            // onVideoComplete and e to onSkippedVideo. A null listener still installs a bridge
            // that silently drops events.
            fullScreenAd.a(new ab.a_2() {
                @Override
                public void a() {
                    if (interactionListener != null) {
                        interactionListener.onObShow();
                    }
                }

                @Override
                public void b() {
                    if (interactionListener != null) {
                        interactionListener.onObVideoBarClick();
                    }
                }

                @Override
                public void c() {
                    if (interactionListener != null) {
                        interactionListener.onObClose();
                    }
                }

                @Override
                public void d() {
                    if (interactionListener != null) {
                        interactionListener.onVideoComplete();
                    }
                }

                @Override
                public void e() {
                    if (interactionListener != null) {
                        interactionListener.onSkippedVideo();
                    }
                }
            });
        }
    }

    /**
     * 下载链接类广告是否显示下载条
     *
     * @param status
     */

    @Override
    public void setShowDownLoadBar(boolean status) {
        if (fullScreenAd != null) {
            // The flag goes straight to ab.a(boolean).
            fullScreenAd.a(status);
        }
    }

    /**
     * 全屏视频广告，播放场景未进行区分
     *
     * @param activity
     */
    @Override
    public void showFullScreenVideoOb(Activity activity) {
        if (fullScreenAd != null) {
            // Shows without a scene; use the three-argument overload to attach a scene and a task
            // key.
            fullScreenAd.a(activity);
        }
    }

    /**
     * 全屏视频广告，根据传入的场景名称进行播放视频
     *
     * @param activity
     * @param scenes     广告场景模型
     * @param taskKey
     */
    @Override
    public void showFullScreenVideoOb(Activity activity, TTObConstant.RitScenes scenes, String taskKey) {
        if (fullScreenAd != null) {
            // convertScenes runs before ab.a is called, so an unrecognised scene name is shown as
            // CUSTOMIZE_SCENES and a null scenes argument throws here. taskKey is passed through
            // unchanged, null included.
            fullScreenAd.a(activity, convertScenes(scenes), taskKey);
        }
    }
}
