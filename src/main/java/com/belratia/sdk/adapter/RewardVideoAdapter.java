/*
 * Presents an ai instance through the TTRewardVideoOb interface. Each call is forwarded to that
 * instance, and its callbacks are relayed to the caller's listeners one to one. Every method
 * tolerates a null wrapped ad by doing nothing or returning a default. The scene-aware show call
 * first converts the caller's scene constant to a dff value by matching its name string.
 */
package com.belratia.sdk.adapter;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.ai;
import com.bytedance.sdk.openadsdk.m.dff;
import com.bytedance.sdk.openadsdk.u;
import com.belratia.sdk.api.TTObAppDownloadListener;
import com.belratia.sdk.api.TTRewardVideoOb;
import com.belratia.sdk.api.config.TTObConstant;

import java.util.Map;

public class RewardVideoAdapter implements TTRewardVideoOb {
    /**
     * Set only by the constructor in the shown code and possibly null, which every method guards
     * against.
     */
    ai rewardAd;

    public RewardVideoAdapter(ai rewardAd) {
        this.rewardAd = rewardAd;
    }

    /**
     * Compares the scene name against fixed strings in order and returns the matching dff value.
     * For example, "home_get_props" gives HOME_GET_PROPS, while an unmatched name such as "other",
     * or a null name, falls back to CUSTOMIZE_SCENES. A null ritScenes throws
     * NullPointerException, because getScenesName is called on it.
     */
    private dff toRewardScene(TTObConstant.RitScenes ritScenes) {
        if ("customize_scenes".equals(ritScenes.getScenesName())) {
            return dff.CUSTOMIZE_SCENES;
        } else if ("home_open_bonus".equals(ritScenes.getScenesName())) {
            return dff.HOME_OPEN_BONUS;
        } else if ("home_svip_bonus".equals(ritScenes.getScenesName())) {
            return dff.HOME_SVIP_BONUS;
        } else if ("home_get_props".equals(ritScenes.getScenesName())) {
            return dff.HOME_GET_PROPS;
        } else if ("home_try_props".equals(ritScenes.getScenesName())) {
            return dff.HOME_TRY_PROPS;
        } else if ("home_get_bonus".equals(ritScenes.getScenesName())) {
            return dff.HOME_GET_BONUS;
        } else if ("home_gift_bonus".equals(ritScenes.getScenesName())) {
            return dff.HOME_GIFT_BONUS;
        } else if ("game_start_bonus".equals(ritScenes.getScenesName())) {
            return dff.GAME_START_BONUS;
        } else if ("geme_reduce_waiting".equals(ritScenes.getScenesName())) {
            return dff.GAME_REDUCE_WAITING;
        } else if ("game_more_opportunities".equals(ritScenes.getScenesName())) {
            return dff.GAME_MORE_OPPORTUNITIES;
        } else if ("game_finish_rewards".equals(ritScenes.getScenesName())) {
            return dff.GAME_FINISH_REWARDS;
        } else if ("game_gift_bonus".equals(ritScenes.getScenesName())) {
            return dff.GAME_GIFT_BONUS;
        } else {
            return dff.CUSTOMIZE_SCENES;
        }

    }

    @Override
    public int getInteractionType() {
        if (rewardAd != null) {
            return rewardAd.a();
        }
        // 0 is the default result when no ad is wrapped.
        return 0;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        if (rewardAd != null) {
            return rewardAd.b();
        }
        // Callers must handle null here when no ad is wrapped.
        return null;
    }

    @Override
    public void setDownloadListener(TTObAppDownloadListener adListener) {
        if (rewardAd != null) {
            // The u used here is the one imported from the openadsdk package, not the core.u that
            // AdLoader holds. Each of its six callbacks forwards its arguments unchanged to the
            // listener method of matching meaning.
            rewardAd.a(new u() {
                @Override
                public void a() {
                    if (adListener != null) {
                        adListener.onIdle();
                    }
                }

                @Override
                public void a(long totalBytes, long currBytes, String fileName, String appName) {
                    if (adListener != null) {
                        adListener.onDownloadActive(totalBytes, currBytes, fileName, appName);
                    }
                }

                @Override
                public void a(long totalBytes, String fileName, String appName) {
                    if (adListener != null) {
                        adListener.onDownloadFinished(totalBytes, fileName, appName);
                    }
                }

                @Override
                public void a(String fileName, String appName) {
                    if (adListener != null) {
                        adListener.onInstalled(fileName, appName);
                    }
                }

                @Override
                public void b(long totalBytes, long currBytes, String fileName, String appName) {
                    if (adListener != null) {
                        adListener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
                    }
                }

                @Override
                public void c(long totalBytes, long currBytes, String fileName, String appName) {
                    if (adListener != null) {
                        adListener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
                    }
                }
            });
        }
    }

    @Override
    public void setRewardObInteractionListener(TTRewardVideoOb.RewardObInteractionListener adListener) {
        if (rewardAd != null) {
            // a() and a(boolean, int, String) are overloads told apart by their arguments. b
            // through f map in order to bar click, close, video complete, video error and skip.
            rewardAd.a(new ai.a_2() {
                @Override
                public void a() {
                    if (adListener != null) {
                        adListener.onObShow();
                    }
                }

                @Override
                public void a(boolean isVerify, int rewardAmount, String rewardName) {
                    if (adListener != null) {
                        adListener.onRewardVerify(isVerify, rewardAmount, rewardName);
                    }
                }

                @Override
                public void b() {
                    if (adListener != null) {
                        adListener.onObVideoBarClick();
                    }
                }

                @Override
                public void c() {
                    if (adListener != null) {
                        adListener.onObClose();
                    }
                }

                @Override
                public void d() {
                    if (adListener != null) {
                        adListener.onVideoComplete();
                    }
                }

                @Override
                public void e() {
                    if (adListener != null) {
                        adListener.onVideoError();
                    }
                }

                @Override
                public void f() {
                    if (adListener != null) {
                        adListener.onSkippedVideo();
                    }
                }
            });
        }
    }

    @Override
    public void setShowDownLoadBar(boolean show) {
        if (rewardAd != null) {
            // The flag is passed through as is; nothing happens when no ad is wrapped.
            rewardAd.a(show);
        }
    }

    @Override
    public void showRewardVideoOb(Activity activity) {
        if (rewardAd != null) {
            // This form skips scene conversion entirely, unlike the three-argument overload below.
            rewardAd.a(activity);
        }
    }

    @Override
    public void showRewardVideoOb(Activity activity, TTObConstant.RitScenes ritScenes, String scenesCustomInfo) {
        if (rewardAd != null) {
            // ritScenes must be non-null here, since toRewardScene dereferences it;
            // scenesCustomInfo is passed through unchanged.
            rewardAd.a(activity, toRewardScene(ritScenes), scenesCustomInfo);
        }
    }
}
