package com.zendevan.login;

import com.zendevan.view.CaptchaDialog;

class FTokenConfirmListener implements CaptchaDialog.OnConfirmListener {
    final FTokenCallback callback;
    final String account;
    final String fToken;

    FTokenConfirmListener(FTokenCallback callback, String account, String fToken) {
        this.callback = callback;
        this.account = account;
        this.fToken = fToken;
    }

    @Override
    public void onConfirm(CaptchaDialog captchaDialog) {
        // 图形验证码确认
        callback.presenter.loginWithAccount(callback.context, account, fToken, callback.presenter.cookie, callback.captchaDialog);
    }
}
