/*
 * AliAuthInterface expects setAuthCallback first, and startLogin before requestLogin.
 */
package com.zendevan.fastverify;

import android.app.Activity;
import android.content.Context;

/**
 * 一键登录：预取号并打开授权页，授权页上点登录取 token，quitPage 关闭授权页
 */
public interface AuthInterface {
    void setAuthCallback(AuthCallback callback);

    void startLogin(Context context);

    void requestLogin(Activity activity);

    void quitPage();
}
