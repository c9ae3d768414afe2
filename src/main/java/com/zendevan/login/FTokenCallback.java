/*
 * Handles the reply to the token fetch started by LoginPresenter.loginDefault and decides how the
 * password login continues. A reply with data is parsed as JSON, and a Set_Cookie holding
 * PHPSESSID is stored on the presenter. The login then either goes straight to
 * LoginPresenter.loginWithAccount or, when forceLogin is set, passes through a captcha. In that
 * case an existing CaptchaDialog is refreshed and given an FTokenConfirmListener; without a
 * dialog, the view is asked to show one. An empty reply, a parse error or a failed result ends in
 * view.onErrorCode.
 */
package com.zendevan.login;

import android.content.Context;
import android.text.TextUtils;

import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.statistics.UcLoginStatisticsUtils;
import com.zendevan.library1.util.ContextUtils;
import com.zendevan.view.CaptchaDialog;

import org.json.JSONObject;

/**
 * Its fields stay package-visible because FTokenConfirmListener reads the presenter and context
 * back from this callback.
 */
class FTokenCallback extends Response2345Callback {
    final LoginPresenter presenter;
    /**
     * True when a captcha must come before the login; loginWithAccount passes true after a 304 or
     * 305 reply.
     */
    final boolean forceLogin;
    final Context context;
    final CaptchaDialog captchaDialog;

    FTokenCallback(LoginPresenter presenter, boolean forceLogin, Context context, CaptchaDialog captchaDialog) {
        this.presenter = presenter;
        this.forceLogin = forceLogin;
        this.context = context;
        this.captchaDialog = captchaDialog;
    }

    public void handleResponse(Response2345 response2345) {
        super.onResponse(response2345);
        // A null reply or one with an empty data body counts as failure with code -1, and
        // presenter state is left untouched.
        if (response2345 == null || TextUtils.isEmpty(response2345.data)) {
            if (presenter.view != null) {
                presenter.view.onErrorCode(-1, "");
            }
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(response2345.data);
            String fToken = jsonObject.optString("flToken");
            String accountKey = jsonObject.optString("");
            // Only a cookie that holds PHPSESSID replaces presenter.cookie; otherwise the previous
            // session cookie is kept for the captcha and the next login request.
            if (!TextUtils.isEmpty(response2345.Set_Cookie)
                    && response2345.Set_Cookie.contains("PHPSESSID")) {
                presenter.cookie = response2345.Set_Cookie;
            }

            if (forceLogin) {
                // Stops without showing any error when the context no longer passes checkContext.
                if (!ContextUtils.checkContext(context)) {
                    return;
                }

                if (captchaDialog != null) {
                    captchaDialog.setSessionId(presenter.cookie);
                    captchaDialog.refreshCaptcha();
                    captchaDialog.setOnConfirmListener(new FTokenConfirmListener(this, accountKey, fToken));
                } else {
                    if (presenter.view != null) {
                        presenter.view.showPasswordCaptcha(presenter.cookie, accountKey, fToken);
                    }
                }
            } else {
                presenter.loginWithAccount(context, accountKey, fToken, presenter.cookie, null);
            }

        } catch (Exception e) {
            // Any exception from JSON parsing or from the presenter calls above ends up here.
            onError(e);

            if (presenter.view != null) {
                presenter.view.sendPageEvent("mm", "failed");
                presenter.view.onErrorCode(-1, "");
            }
        }
    }

    public void handleResultFailed(Response2345 response2345) {
        if (presenter.view != null) {
            presenter.view.sendPageEvent("mm", "failed", response2345 == null ? "" : String.valueOf(response2345.code));
            presenter.view.onErrorCode(response2345 == null ? -1 : response2345.code, "");
        }
    }

    @Override
    public void onError(Exception e) {
        UcLoginStatisticsUtils.sendLoginPageEvent("mmlogin", "faction", "unavailable");
        if (presenter.view != null) {
            presenter.view.onErrorCode(-1, "");
            presenter.view.sendPageEvent("mm", "failed");
        }
    }

    @Override
    public void onResponse(Object o) {
        // The untyped result is cast to Response2345; any other object would throw
        // ClassCastException.
        handleResponse((Response2345) o);
    }

    @Override
    public void onResultFailed(Object o) {
        handleResultFailed((Response2345) o);
    }
}
