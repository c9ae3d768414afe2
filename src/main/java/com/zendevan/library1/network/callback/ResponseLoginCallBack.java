package com.zendevan.library1.network.callback;

import com.zendevan.library1.model.LoginDataModel;

import okhttp3.Response;

/**
 * Callback for answers whose data is used raw (login config, union login). Every answer goes to
 * onResponse; callers check the code.
 */
public class ResponseLoginCallBack<T extends LoginDataModel> extends ResultCallback {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        return LoginDataModel.CONVERTOR.convert(response.body().string());
    }

    @Override
    public boolean isResultSuccess(Object result) {
        // The convertor always returns a model, so every parsed answer goes to onResponse and
        // onResultFailed is never reached from here.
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
