package com.zendevan.library1.network.callback;

import android.graphics.BitmapFactory;

import com.zendevan.library1.model.CaptchaModelV2;

import okhttp3.Response;

/**
 * Callback for /captcha/show: the image body decoded to a bitmap, and the PHPSESSID pair that
 * holds its answer. An image that does not decode is a failure.
 */
public class CaptchaCallbackV2<T extends CaptchaModelV2> extends ResultCallback {

    @Override
    public Object parseNetworkResponse(Response response) throws Exception {
        byte[] bytes = response.body().bytes();
        CaptchaModelV2 model = new CaptchaModelV2();
        model.mBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // The captcha's answer is held in this session, so the pair has to go back with the typed
        // code.
        model.mSessionId = getSetCookie(response);
        return model;
    }

    @Override
    public boolean isResultSuccess(Object result) {
        // BitmapFactory gives null for bytes that are not an image, so such an answer reaches
        // onResultFailed, not onError.
        return result != null && ((CaptchaModelV2) result).mBitmap != null;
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

    public void onResponse(T captcha) {
    }

    public void onResultFailed(T captcha) {
    }
}
