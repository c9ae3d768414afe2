package com.zendevan.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zendevan.view.CaptchaDialog;

import java.util.List;

/**
 * Login back end that LoginTask.dispatch calls once per request. The QQ and WeChat entry points
 * take an Activity, so LoginTask only calls them when its stored context is an Activity.
 */
public interface LoginListener {
    void release();

    String getSessionId();

    /**
     * 直接登陆，
     *
     * @param context       内容
     * @param captchaDialog 图形验证码对话框
     * @param force         是否先要图形验证码
     */
    void loginDefault(Context context, CaptchaDialog captchaDialog, boolean force);

    /**
     * 用户名登录
     *
     * @param context       内容
     * @param accountKey    账户 key
     * @param fToken        登录 token
     * @param cookie        会话 cookie
     * @param captchaDialog 图形验证码对话框
     */
    void loginWithAccount(final Context context, String accountKey, String fToken, String cookie, CaptchaDialog captchaDialog);

    /**
     * 保存短信验证码的会话 id
     *
     * @param sessionId 会话 id
     */
    void setSessionId(String sessionId);

    void loginByWeChat(Activity activity);


    void loginWithSmsCode(String phone, String smsCode);


    void sendLoginSmsCode(String phone, String captchaCode, CaptchaDialog captchaDialog);

    List<String> getLoginTypes();


    void loginByQq(Activity activity);


    void dismissLoadingLater();


    /**
     * Lets a QQ or WeChat flow that was started from an Activity receive that Activity's result.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
