/*
 * Request callback that shows the loading dialog with the given message before a request. It
 * dismisses the dialog on success, failure, cancel, error and after the request. The activity is
 * held only until onAfterRequest clears it.
 */
package com.zendevan;

import android.app.Activity;

import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.view.ToastUtils2;

import okhttp3.Request;

public class LoginRequestCallback extends Response2345Callback {
    private Activity activity;
    private String message;
    private boolean responded = false;

    public LoginRequestCallback(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    public void onSuccess(Response2345 response) {
        // Calls the parent's untyped onResponse directly, since this.onResponse would forward back
        // here and recurse.
        super.onResponse(response);
        if (!responded) {
            ClickThrottle.dismissLoadingDialog();
        }
    }

    public void onFailure(Response2345 response) {
        super.onResultFailed(response);
        ClickThrottle.dismissLoadingDialog();
    }

    @Override
    public void onAfterRequest() {
        super.onAfterRequest();
        ClickThrottle.dismissLoadingDialog();
        activity = null;
    }

    @Override
    public void onBeforeRequest(Request request) {
        super.onBeforeRequest(request);
        // The message is passed on to LoadingDialogHelper; a null activity shows no dialog.
        ClickThrottle.showLoadingDialog(activity, message);
    }

    @Override
    public void onCancel() {
        super.onCancel();
        ClickThrottle.dismissLoadingDialog();

    }

    @Override
    public void onError(Exception e) {
        super.onError(e);
        ToastUtils2.showToast(this.activity, R.string.request_exception);
        ClickThrottle.dismissLoadingDialog();
    }

    // 转交给带类型的回调处理
    @Override
    public void onResponse(Object o) {
        onSuccess((Response2345) o);
    }

    @Override
    public void onResultFailed(Object o) {
        onFailure((Response2345) o);
    }
}
