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

    String getAccount();

    /**
     * 直接登陆，
     *
     * @param context     内容
     * @param callback    回调
     * @param autoRequest 是否自动请求
     */
    void loginDefault(Context context, CaptchaDialog callback, boolean autoRequest);

    /**
     * 用户名登录
     *
     * @param context      内容
     * @param account      用户账户
     * @param pwd          用户密码
     * @param captcha      验证码
     * @param captchaToken 验证码Token
     */
    void loginWithAccount(final Context context, String account, String pwd, String captcha, CaptchaDialog captchaToken);

    /**
     * 获取短信
     *
     * @param phoneNum 手机号码
     */
    void requestSmsCode(String phoneNum);

    void loginByWeChat(Activity activity);


    void loginWithOpenId(String openId, String accessToken);


    void loginWithUnionId(String unionId, String smsCode, CaptchaDialog captcha);

    List<String> getLoginTypes();


    void loginByQq(Activity activity);


    void clearSession();


    /**
     * Lets a QQ or WeChat flow that was started from an Activity receive that Activity's result.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
