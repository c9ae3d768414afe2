package com.lanvitra.idiom.activity;

import android.os.Bundle;

import com.galdetix.proverb.lib.webview.NativeChildWebView;
import com.galdetix.proverb.lib.webview.WebActivity;
import com.lanvitra.idiom.ad.RewardAdController;
import com.lanvitra.idiom.audio.SoundManager;
import com.lanvitra.idiom.jsbridge.JsActionBridge;
import com.lanvitra.idiom.jsbridge.JsNativeBridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 首页：页面经 JS 桥调用原生能力，生命周期与返回键通知页面；首页还负责背景音乐与激励广告结果
 */
public class ProverbWebActivity extends WebActivity {

    protected JsNativeBridge jsNativeBridge;
    private RewardAdController rewardAdController;

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    /**
     * 首页为 true：放背景音乐、接收激励广告结果
     */
    protected boolean isHome() {
        return true;
    }

    @Override
    protected void onWebViewCreated(NativeChildWebView webView) {
        jsNativeBridge = new JsNativeBridge(this, webView);
        final JsActionBridge jsActionBridge = new JsActionBridge(this, webView, jsNativeBridge);
        for (final String action : JsActionBridge.ACTIONS) {
            webView.registerHandler(action, (data, function) -> {
                JSONObject params = null;
                try {
                    params = data == null || data.isEmpty() ? null : new JSONObject(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                function.onCallBack(jsActionBridge.dispatchAction(action, params));
            });
        }
        if (isHome()) {
            rewardAdController = new RewardAdController(jsNativeBridge);
            rewardAdController.register();
            rewardAdController.attachListeners();
        }
    }

    /**
     * 页面就绪后告诉它初始化，并给它登录信息
     */
    @Override
    protected void onPageLoaded() {
        jsNativeBridge.initPage();
        jsNativeBridge.sendLoginInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isHome()) {
            SoundManager.startBgmService(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        jsNativeBridge.sendOnStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        jsNativeBridge.sendOnResume();
    }

    @Override
    protected void onPause() {
        jsNativeBridge.sendOnPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        jsNativeBridge.sendOnStop();
        super.onStop();
    }

    /**
     * 先通知页面，再按网页历史回退或关闭
     */
    @Override
    public void onBackPressed() {
        jsNativeBridge.sendBackPress();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (rewardAdController != null) {
            rewardAdController.release();
        }
        if (isHome()) {
            SoundManager.stopBgmService(this);
        }
        super.onDestroy();
    }
}
