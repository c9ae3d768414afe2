/*
 * Parses an answer with Response2345.CONVERTOR and stores the answer's Set-Cookie pairs on the
 * result. It forwards the Object hooks to the typed ones by cast.
 */
package com.zendevan.library1.network.callback;

import com.zendevan.library1.model.Response2345;

import okhttp3.Response;

/**
 * Callback for answers read as Response2345; code 200 is success. Subclasses override either
 * the typed onResponse/onResultFailed or the Object ones.
 */
public class Response2345Callback<T extends Response2345> extends ResultCallback {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        Response2345 result = Response2345.CONVERTOR.convert(response.body().string());
        // Set_Cookie is filled here, after conversion, because the body text holds no headers. It
        // is "" when the answer sets no cookie.
        result.Set_Cookie = getSetCookie(response);
        return result;
    }

    @Override
    public boolean isResultSuccess(Object result) {
        return result != null && ((Response2345) result).code == 200;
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

    public void onResponse(T response) {
    }

    public void onResultFailed(T response) {
    }
}
