/*
 * Reports one of three union login outcomes: success with the cookie and user, a plain error, or a
 * timeout.
 */
package com.dalrevex.callback;

import com.zendevan.library1.model.User;

/**
 * 联合登录结果回调
 */
public interface IUnionCallback {
    void onSuccess(String cookie, User user);

    void onError();

    void onTimeOut();
}
