/*
 * Reads the password-recovery type answer into PhoneEmailData on the network thread and routes it
 * by code. It casts ResultCallback's Object hooks to the typed ones that subclasses override.
 */
package com.zendevan.library1.network.callback;

import com.zendevan.library1.model.PhoneEmailData;

import okhttp3.Response;

/**
 * Callback for /clientapi/nFind/type; code 200 is success, and a failure still carries the
 * server's msg.
 */
public class CheckPwdInputTypeCallback<T extends PhoneEmailData> extends ResultCallback {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return PhoneEmailData.CONVERTOR.convert(response.body().string());
    }

    @Override
    public boolean isResultSuccess(Object result) {
        // Any code other than 200 goes to onResultFailed, including 0 when the answer has no code.
        return result != null && ((PhoneEmailData) result).code == 200;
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

    public void onResponse(T data) {
    }

    public void onResultFailed(T data) {
    }
}
