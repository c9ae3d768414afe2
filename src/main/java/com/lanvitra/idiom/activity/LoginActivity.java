package com.lanvitra.idiom.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galdetix.proverb.lib.analytics.EventNames;
import com.galdetix.proverb.lib.analytics.StatisticManager;
import com.galdetix.proverb.lib.base.BaseActivity;
import com.galdetix.proverb.lib.user.UserManager;
import com.galdetix.proverb.lib.webview.WebActivity;
import com.lanvitra.idiom.R;

/**
 * 登录页：未登录且需要登录时由启动页打开，登录成功后进入首页
 */
public class LoginActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean useTitleBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatisticManager.trackEvent(EventNames.loginPop);
        findViewById(R.id.loginButton).setOnClickListener(v -> {
            StatisticManager.trackEvent(EventNames.loginPopClick);
            UserManager.login(new UserManager.UserCenterCallback() {
                @Override
                public void onLoginSuccess() {
                    openHome();
                }

                @Override
                public void onEnterUserCenter() {
                }
            });
        });
    }

    private void openHome() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        WebActivity.start(this, SplashActivity.homeUrl(), ProverbWebActivity.class);
        finish();
    }
}
