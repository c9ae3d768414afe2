/*
 * The two Enter methods report opening the page; the other three report the token request.
 */
package com.zendevan.fastverify;

/**
 * 一键登录的结果：取到 token、取 token 失败、授权页打开成功或失败
 */
public interface AuthCallback {
    void onSuccess(String token);

    void onFailed(String code, String msg);

    void onUnknownError();

    void onEnterSuccess();

    void onEnterFailed();
}
