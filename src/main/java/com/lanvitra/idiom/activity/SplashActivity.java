/*
 * Runs the launch flow: it records the launch link's refLabel, shows the privacy dialog, requests
 * permissions, plays a splash ad and then opens either the web home page or the login page. The
 * chain is privacy agreement, then permissions, then onRequestPermissionResult, which loads the ad
 * and starts the init config request. An ad dismissal or failure calls navigateNext. If the user
 * declines privacy, the dialog errors or any permission is denied, the activity simply finishes.
 * The resumed and adDismissed flags hold back navigation when the ad ends while the activity is
 * paused, and onResume completes it.
 */
package com.lanvitra.idiom.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.FrameLayout;

import com.galdetix.ads.ad.splash.MobSplashAdListenerAdapter;
import com.galdetix.permissionsdk.callback.IPermissionCallback;
import com.galdetix.proverb.lib.AppInitializer;
import com.galdetix.proverb.lib.UrlConstants;
import com.galdetix.proverb.lib.base.BaseActivity;
import com.galdetix.proverb.lib.business.SdkManager;
import com.galdetix.proverb.lib.business.SplashAdLoader;
import com.galdetix.proverb.lib.permission.ProverbPermissionManager;
import com.galdetix.proverb.lib.user.UserManager;
import com.galdetix.proverb.lib.utils.AppInfo;
import com.galdetix.proverb.lib.utils.LogUtils;
import com.galdetix.proverb.lib.utils.NetworkUtils;
import com.galdetix.proverb.lib.webview.WebActivity;
import com.lanvitra.idiom.InitConfig;
import com.lanvitra.idiom.R;

import java.lang.ref.WeakReference;

import pms.sdk.core.model.PermissionResult;

public class SplashActivity extends BaseActivity implements IPermissionCallback {

    /**
     * True while in the foreground; onAdDismissed navigates at once only when this is true,
     * otherwise onResume does it later.
     */
    private boolean resumed = true;
    /**
     * Set once the ad is finished or skipped, so a dismissal that arrives while paused is not
     * lost.
     */
    private boolean adDismissed = false;
    private FrameLayout splashContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (null != window) {
            // Replaces any window background with plain white.
            window.setBackgroundDrawable(null);
            window.setBackgroundDrawableResource(R.color.color_FFFFFF);
        }

        // Must run before any navigation, because homeUrl reads the sourceTag written here.
        parseRefLabel();
        setupContent();
        // Starts the privacy, permission and ad chain; nothing navigates until this dialog is
        // answered.
        requestPrivacyAgreement();
        // Login runs in the background during the splash; navigateNext checks the login state
        // again when it finally runs.
        if (!UserManager.isLoggedIn()) {
            UserManager.loginInBackground();
        }
    }

    private void setupContent() {
        splashContainer = findViewById(R.id.splashContainer);
    }

    private void navigateNext() {
        // Both ad callbacks and onResume can reach here, so once finish() has been called any
        // later call returns without starting a second screen.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        String indexUrl = homeUrl();
        if (UserManager.isLoggedIn()) {
            //已登录加载web
            WebActivity.start(SplashActivity.this, indexUrl, ProverbWebActivity.class);
        } else {
            //未登录，按网络状态与初始化配置决定加载web或打开登录页
            UserManager.markLoginExpired();
            // Logged out: the web page opens only when online and the init config either has not
            // finished or does not require login. For example, offline goes to login, and online
            // with the request done and needLogin true also goes to login.
            if (NetworkUtils.isNetworkConnected() &&
                    (!InitConfig.initRequestDone || !InitConfig.needLogin)) {
                WebActivity.start(SplashActivity.this, indexUrl, ProverbWebActivity.class);
            } else {
                //打开登录页面
                LoginActivity.start(SplashActivity.this);
            }
        }
        // Removes the splash from the back stack whichever screen was opened.
        finish();
    }

    /**
     * The home URL with the launch's source tag, if any.
     */
    static String homeUrl() {
        // For example, a sourceTag of "abc" gives INDEX_URL + "?refLabel=abc"; a null or empty tag
        // leaves INDEX_URL unchanged.
        String indexUrl = UrlConstants.INDEX_URL;
        if (!TextUtils.isEmpty(AppInitializer.sourceTag)) {
            indexUrl = indexUrl + "?refLabel=" + AppInitializer.sourceTag;
        }
        return indexUrl;
    }

    private void parseRefLabel() {
        Intent intent = getIntent();
        if (null != intent) {
            Uri uri = intent.getData();
            if (null != uri) {
                // getQueryParameter yields null when the link has no refLabel, which homeUrl
                // treats as no tag.
                AppInitializer.sourceTag = uri.getQueryParameter("refLabel");
                return;
            }
        }
        // Without a launch link the static tag is reset, so a value from an earlier launch in the
        // same process is not reused.
        AppInitializer.sourceTag = "";
    }

    private void requestPrivacyAgreement() {
        ProverbPermissionManager.showPrivacyDialog(this, new ProverbPermissionManager.PrivacyCallbackAdapter() {

            @Override
            public void onPrivacyAndProtocolAgreed() {
                // This activity is the permission callback, so the result arrives in
                // onRequestPermissionResult.
                ProverbPermissionManager.requestDefaultPermissions(SplashActivity.this, SplashActivity.this);
            }

            @Override
            public void onPrivacyPolicyClick() {
                AppInfo.openUrl(SplashActivity.this, UrlConstants.PRIVACY_URL, false);
            }

            @Override
            public void onUserProtocolClick() {
                AppInfo.openUrl(SplashActivity.this, UrlConstants.AGREEMENT_URL, false);
            }

            @Override
            public void onDisagreeClick() {
                SplashActivity.this.finish();
            }

            @Override
            public void onError() {
                SplashActivity.this.finish();
            }

        });
    }

    @Override
    public void onRequestPermissionResult(PermissionResult[] permissionResults, PermissionResult[] permanentDeniedPermissions, boolean allowAllPermission) {
        // Only full approval continues; a single denied permission closes the app.
        if (allowAllPermission) {
            SdkManager.requestPermissions(getApplicationContext());
            //开屏广告
            loadSplashAd();
            //请求初始化配置接口
            InitConfig.requestInitConfig();
        } else {
            //用户拒绝权限 ,关闭软件
            finish();
        }
    }

    private void loadSplashAd() {
        // The listener holds the activity only weakly, so a pending ad callback does not keep a
        // destroyed activity alive and is ignored once it is collected.
        SplashAdLoader.loadSplash(this, splashContainer, new SplashAdListener(new WeakReference<>(this)));
    }

    /**
     * Static nested class, so it has no implicit reference to the activity.
     */
    static class SplashAdListener extends MobSplashAdListenerAdapter {
        WeakReference<SplashActivity> activityRef;
        SplashAdListener(WeakReference<SplashActivity> activityRef) {
            this.activityRef = activityRef;
        }

        @Override
        public void onAdDismissed() {
            LogUtils.debug("开屏播放完成或者跳过");
            if (null != activityRef) {
                SplashActivity activity = activityRef.get();
                if (null != activity) {
                    activity.adDismissed = true;
                    // While paused, navigation waits for onResume, which sees adDismissed set to
                    // true.
                    if (activity.resumed) {
                        activity.navigateNext();
                    }
                }
            }
        }

        @Override
        public void onAdFail(String message) {
            LogUtils.debug("开屏加载失败: " + message);
            if (null != activityRef) {
                SplashActivity activity = activityRef.get();
                if (null != activity) {
                    // A failure navigates right away whatever the resume state; navigateNext's own
                    // guard handles a finishing activity.
                    activity.navigateNext();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Cleared before super so a dismissal during pausing is deferred.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        resumed = true;
        super.onResume();
        // Completes a navigation that was deferred because the ad ended while paused.
        if (adDismissed) {
            navigateNext();
        }
    }

    /**
     * Left empty so Back cannot leave the splash before the flow decides the next screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

}
