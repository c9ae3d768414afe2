package com.zendevan.library1.network.callback;

import com.zendevan.library1.model.LoginModelV2;

import okhttp3.Response;

/**
 * Callback for the login and send-code calls answered as LoginModelV2. Every answer the server
 * gives goes to onResponse, whatever its code, since callers tell 200, 303, 304, 305 and 400
 * apart themselves.
 */
public class ThirdPartLoginResultCallback<T extends LoginModelV2> extends ResultCallback {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        LoginModelV2 model = LoginModelV2.CONVERTOR.convert(response.body().string());
        // The convertor only sees the body, so the Set-Cookie pair is filled in here.
        model.sessionId = getSetCookie(response);
        return model;
    }

    @Override
    public boolean isResultSuccess(Object result) {
        // The convertor always returns a model, so onResultFailed is not reached; a body that
        // cannot be read still goes to onError.
        return result != null;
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

    public void onResponse(T model) {
    }

    public void onResultFailed(T model) {
    }
}
