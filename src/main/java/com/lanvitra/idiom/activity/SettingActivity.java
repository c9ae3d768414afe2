package com.lanvitra.idiom.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.galdetix.proverb.lib.analytics.EventNames;
import com.galdetix.proverb.lib.analytics.StatisticManager;
import com.galdetix.proverb.lib.base.BaseActivity;
import com.galdetix.proverb.lib.feedback.DiagnosticsLogger;
import com.galdetix.proverb.lib.upgrade.UpgradeHelper;
import com.galdetix.proverb.lib.user.UserManager;
import com.galdetix.proverb.lib.utils.ToastUtils;
import com.lanvitra.idiom.R;
import com.zensanor.appInfo.AppInfoManager;

/**
 * 设置页：意见反馈、检查更新、关于、退出登录（登录后才显示）
 */
public class SettingActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SettingActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onTitleBack() {
        StatisticManager.trackEvent(EventNames.setupBack);
        super.onTitleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.setting_title));
        findViewById(R.id.settingFeedback).setOnClickListener(v -> {
            StatisticManager.trackEvent(EventNames.setupFeedback);
            DiagnosticsLogger.showFeedbackPage(this);
        });
        findViewById(R.id.settingUpdate).setOnClickListener(v -> {
            StatisticManager.trackEvent(EventNames.setupUpdate);
            UpgradeHelper.checkUpdate(this, true);
        });
        findViewById(R.id.settingAbout).setOnClickListener(v -> {
            StatisticManager.trackEvent(EventNames.setupAbout);
            AppInfoManager.getSettingsBuilder(this).setSlogan(getString(R.string.app_name))
                    .setSubSlogan(getString(R.string.setting_about_version, versionName()));
            AppInfoManager.enterAppInfoPage(this);
        });
        View logout = findViewById(R.id.settingLogout);
        logout.setVisibility(UserManager.isLoggedIn() ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(v -> {
            StatisticManager.trackEvent(EventNames.setupLogout);
            UserManager.logout();
            ToastUtils.showToastResId(getApplicationContext(), R.string.setting_logout_done);
            finish();
        });
    }

    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
