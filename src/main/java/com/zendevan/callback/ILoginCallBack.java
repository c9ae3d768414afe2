/*
 * Lets the host receive a login result with cookie and user, close its own screen, and open tapped
 * agreement links.
 */
package com.zendevan.callback;

import com.zendevan.library1.model.User;

/**
 * 登录结果回调。loginType：1 联合登录，2 短信，3 密码，4 微信，5 QQ，6 一键登录
 */
public interface ILoginCallBack {
    void onLoginSuccess(String cookie, User user, int loginType);

    void toFinishHostActivity();

    void onProtocolClick(String url);

    void onPrivacyClick(String url);

    void onOperatorProtocolClick(String name, String url);
}
