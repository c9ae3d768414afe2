/*
 * Reads a user-info answer in two steps. Response2345 gives the code, msg and data text, and
 * User.getUserInfo then reads that text. Typed hooks receive the result through casts.
 */
package com.zendevan.library1.network.callback;

import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.model.User;

import okhttp3.Response;

/**
 * Callback for /clientapi/user/info: the answer's data read as a User that carries the code and
 * msg; code 200 is success.
 */
public class UserCallback<T extends User> extends ResultCallback {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        Response2345 result = Response2345.CONVERTOR.convert(response.body().string());
        User user = User.getUserInfo(result.data);
        // A missing or malformed data object still yields an empty User. That way the code and msg
        // always reach onResponse or onResultFailed instead of a null.
        if (user == null) {
            user = new User();
        }
        user.code = result.code;
        user.msg = result.msg;
        return user;
    }

    @Override
    public boolean isResultSuccess(Object result) {
        return result != null && ((User) result).code == 200;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(Object response) {
        onResponse((T) response);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onResultFailed(Object response) {
        onResultFailed((T) response);
    }

    public void onResponse(T user) {
    }

    public void onResultFailed(T user) {
    }
}
