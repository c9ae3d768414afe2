/*
 * Receives either the user with its cookie, or a numeric code with a message.
 */
package com.zendevan.callback;

import com.zendevan.library1.model.User;

public interface UserInfoRequestCallBack {
    void onSuccess(User user, String cookie);

    void onFail(int code, String msg);
}
