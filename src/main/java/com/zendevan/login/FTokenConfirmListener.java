/*
 * Resumes the password login once the user confirms the captcha. It hands the accountKey and
 * fToken parsed by FTokenCallback, the presenter's current cookie and the callback's dialog to
 * LoginPresenter.loginWithAccount, which reads the typed captcha from that dialog.
 */
package com.zendevan.login;

import com.zendevan.view.CaptchaDialog;

class FTokenConfirmListener implements CaptchaDialog.OnConfirmListener {
    final FTokenCallback callback;
    final String accountKey;
    final String fToken;

    FTokenConfirmListener(FTokenCallback callback, String accountKey, String fToken) {
        this.callback = callback;
        this.accountKey = accountKey;
        this.fToken = fToken;
    }

    @Override
    public void onConfirm(CaptchaDialog captchaDialog) {
        // 图形验证码确认
        callback.presenter.loginWithAccount(callback.context, accountKey, fToken, callback.presenter.cookie, callback.captchaDialog);
    }
}
