/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not on Maven Central): the callback that gets the answer
 * body as text, on the main thread.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * OkGo's callback also has onStart and onFinish; this one has neither.
 */
public abstract class StringCallback {
    public abstract void onSuccess(Response<String> response);

    /** A failed connection or a non-2xx answer; the response holds the cause. */
    public void onError(Response<String> response) {
    }
}
