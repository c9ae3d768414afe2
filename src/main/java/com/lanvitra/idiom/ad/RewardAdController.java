/*
 * Forwards results from several ad sources to the JsNativeBridge callback. These are reward
 * videos, ads from the plugin ad module, coin dialog button clicks and interactive "action_login"
 * requests. register() adds the reward video and interactive listeners, attachListeners() installs
 * the ad module and coin dialog listeners, and release() removes them all and destroys the ad
 * module. Task outcomes reach JS as sendTaskResult(type, 1) for success or 0 for failure.
 * Background audio is paused when a reward video loads and resumed on close or skip.
 */
package com.lanvitra.idiom.ad;

import com.m2345.biz.plugin.Biz2345Helper;
import com.m2345.biz.plugin.module.IAdModule;
import com.m2345.biz.plugin.out.IMAdListener;
import com.galdetix.ads.api.coindialog.NativeCoinDialogApi;
import com.galdetix.ads.listener.NativeCoinDialogListener;
import com.galdetix.ads.service.MobadsService;
import com.galdetix.proverb.lib.AppInitializer;
import com.galdetix.proverb.lib.user.UserManager;
import com.lanvitra.idiom.audio.SoundManager;
import com.lanvitra.idiom.jsbridge.JsNativeBridge;
import com.we.interfaces.OnMInteractiveListener;
import com.we.model.InteractiveModel;
import com.we.model.rewardvideo.IRewardVideoListener;
import com.we.model.rewardvideo.RewardVideoModel;

public class RewardAdController {

    /**
     * Task type codes passed as the first argument of sendTaskResult.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_REWARD_VIDEO = 1;
    private static final int TYPE_REWARD_VIDEO_EXTRA = 1;
    private static final int TYPE_IM_AD = 2;

    /**
     * Set by onVideoAdFinish and consumed and cleared by onAdClose, so it covers one video at a
     * time.
     */
    private boolean rewardGranted = false;
    /**
     * Set on impression and consumed and cleared by onClosed, so it covers one ad at a time.
     */
    private boolean impressionShown = false;

    private JsNativeBridge callback;
    private IAdModule adModule;
    private NativeCoinDialogApi coinDialogApi;

    public RewardAdController(JsNativeBridge callback) {
        this.callback = callback;
        // Either service may come back null; every use below is null-checked.
        adModule = Biz2345Helper.getInstance().biz().loadAdModule(AppInitializer.application);
        coinDialogApi = MobadsService.getNativeCoinDialogApi();
    }

    public void release(){
        RewardVideoModel.unregisterRewardVideoListener(rewardVideoListener);
        if (null != coinDialogApi) {
            // Registering null detaches this controller from the coin dialog.
            coinDialogApi.registerNativeCoinDialogListener(null);
        }
        InteractiveModel.unregisterInteractiveListener(interactiveListener);
        if (null != adModule) {
            // Destroyed last, after every listener has been unregistered.
            adModule.onDestroy();
        }
    }

    public void register(){
        RewardVideoModel.registerRewardVideoListener(rewardVideoListener);
        InteractiveModel.registerInteractiveListener(interactiveListener);
    }

    public void attachListeners() {
        if (null != adModule) {
            adModule.setGlobalAdListener(imAdListener);
        }
        if (null != coinDialogApi) {
            coinDialogApi.registerNativeCoinDialogListener(coinDialogListener);
        }
    }

    private OnMInteractiveListener interactiveListener = new OnMInteractiveListener() {
        @Override
        public void onInteractive(String notifyAction) {
            // Only "action_login" is handled; after a successful login the page receives the login
            // info.
            if (notifyAction.equals("action_login")) {
                UserManager.login(new UserManager.UserCenterCallback() {
                    @Override
                    public void onLoginSuccess() {
                        if (callback != null) {
                            callback.sendLoginInfo();
                        }
                    }

                    @Override
                    public void onEnterUserCenter() {
                    }
                });
            }
        }
    };

    private IRewardVideoListener rewardVideoListener = new IRewardVideoListener() {
        @Override
        public void onAdSuccess() {
            //广告加载成功
            SoundManager.sendPauseBroadcast(AppInitializer.application);
        }

        @Override
        public void onAdFail() {
            //广告加载失败
            if (null != callback) callback.sendTaskResult(TYPE_REWARD_VIDEO, 0);
        }

        @Override
        public void onAdClick() {
            //广告被点击
        }

        @Override
        public void onAdClose() {
            // 广告关闭
            if (null != callback) {
                // A video watched to the end and then closed reports 1; one closed before
                // onVideoAdFinish reports 0.
                if (rewardGranted) {
                    callback.sendTaskResult(TYPE_REWARD_VIDEO, 1);
                } else {
                    callback.sendTaskResult(TYPE_REWARD_VIDEO, 0);
                }
            }
            // Reset so the next video must finish again to earn the reward.
            rewardGranted = false;
            SoundManager.sendPlayBroadcast(AppInitializer.application);
        }

        @Override
        public void onVideoAdFinish() {
            // 广告视频播放结束
            rewardGranted = true;
        }

        @Override
        public void onVideoAdStartPlay() {
            // 视频开始播放
        }

        @Override
        public void onSkipVideo() {
            //视频跳过
            if (null != callback) {
                callback.sendTaskResult(TYPE_REWARD_VIDEO, 0);
            }
            SoundManager.sendPlayBroadcast(AppInitializer.application);
        }
    };

    private IMAdListener imAdListener = new IMAdListener() {

        @Override
        public void onLoaded(String alias, Object ext) {

        }

        @Override
        public void onFailed(String alias, Object ext) {
            if (null != callback) callback.sendTaskResult(TYPE_IM_AD, 0);
        }

        @Override
        public void onImpression(String alias, Object ext) {
            // Records that the ad was actually shown; onClosed reports success only if this
            // happened.
            impressionShown = true;
        }

        @Override
        public void onClicked(String alias, Object ext) {

        }

        @Override
        public void onClosed(String alias, Object ext) {
            if (null != callback) {
                // For example, impression then close reports (2, 1); a close with no impression
                // reports (2, 0).
                if (impressionShown) {
                    callback.sendTaskResult(TYPE_IM_AD, 1);
                } else {
                    callback.sendTaskResult(TYPE_IM_AD, 0);
                }
            }
            impressionShown = false;
        }

        @Override
        public void onPlayStart(String alias) {

        }

        @Override
        public void onPlayCompleted(String alias) {

        }
    };

    private NativeCoinDialogListener coinDialogListener = new NativeCoinDialogListener() {
        @Override
        public void onBtnClick(int code, int subCode) {
            if (null != callback) {
                // Only the code reaches JS; subCode is not passed on.
                callback.sendCoinDialogClickResult(code);
            }
        }

        @Override
        public void onDialogError() {
        }
    };

}
