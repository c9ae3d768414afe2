/*
 * Captures the arguments of one login request and later forwards them to a LoginListener. A
 * prepare method records a kind code in state along with the values that kind needs; dispatch then
 * switches on that code and calls the matching listener method. setListener and one prepare call
 * must both happen before dispatch, otherwise dispatch returns or falls into the default branch
 * and does nothing. Subclasses supply execute and onFailure, which this class never calls itself.
 */
package com.zendevan.login;

import android.app.Activity;
import android.content.Context;

import com.zendevan.library1.util.UcLog;
import com.zendevan.view.CaptchaDialog;

public abstract class LoginTask {

    /**
     * Set only through setListener; while null, dispatch does nothing whatever has been prepared.
     */
    private LoginListener listener;
    /**
     * Login kind: 1 default, 2 account, 3 QQ, 4 WeChat, 5 SMS code, 6 send SMS code. 0 means nothing is
     * prepared, and dispatch then does nothing.
     */
    private int state = 0;

    private String accountKey;
    private String fToken;
    private String cookie;

    /**
     * Fields are never cleared: a prepare call overwrites only the ones it sets, so values from an
     * earlier request stay in place, e.g. prepareSmsCodeLogin leaves the captchaDialog of a
     * previous prepareSendSmsCode.
     */
    private String phone;
    private String smsCode;
    private String captchaCode;
    private boolean forceLogin;

    private CaptchaDialog captchaDialog;
    private Context context;

    void prepareDefaultLogin(Context context, CaptchaDialog captchaDialog,boolean forceLogin) {
        this.state = 1;
        this.context = context;
        this.captchaDialog = captchaDialog;
        this.forceLogin = forceLogin;
    }

    void prepareQqLogin(Context context) {
        this.context = context;
        this.state = 3;
    }

    /**
     * Does not set context. The two SMS branches of dispatch do not read it.
     */
    void prepareSmsCodeLogin(String phone, String smsCode) {
        this.state = 5;
        this.phone = phone;
        this.smsCode = smsCode;
    }

    /**
     * Leaves smsCode untouched; the send branch of dispatch passes captchaCode in its place.
     */
    void prepareSendSmsCode(String phone, String captchaCode, CaptchaDialog captchaDialog) {
        this.phone = phone;
        this.captchaCode = captchaCode;
        this.captchaDialog = captchaDialog;
        this.state = 6;
    }

    void prepareWeChatLogin(Context context) {
        this.state = 4;
        this.context = context;
    }

    void prepareAccountLogin(Context context, String accountKey, String fToken, String cookie, CaptchaDialog captchaDialog) {
        this.state = 2;
        this.context = context;
        this.accountKey = accountKey;
        this.fToken = fToken;
        this.cookie = cookie;
        this.captchaDialog = captchaDialog;
    }

    void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public abstract void onFailure(String reason, String loginType);

    public abstract void execute();

    /**
     * Reads whatever the last prepare call stored. state is not reset afterwards, so a second
     * dispatch repeats the same listener call.
     */
    public void dispatch() {
        if (listener == null) {
            return;
        }
        switch (state) {
            default:
                break;
            case 1:
                listener.loginDefault(context, captchaDialog, forceLogin);
                break;
            case 6:
                listener.sendLoginSmsCode(phone, captchaCode, captchaDialog);
                break;
            case 5:
                listener.loginWithSmsCode(phone, smsCode);
                break;
            case 2:
                listener.loginWithAccount(context, accountKey, fToken, cookie, captchaDialog);
                break;
            case 4:
                // instanceof is false for null as well as for a non-Activity context, so both
                // cases end in the error log and no listener call.
                if (context instanceof Activity) {
                    listener.loginByWeChat((Activity) context);
                } else {
                    UcLog.e("UCProtocolListener", "login by wechat context is null or can not cast to activity");
                }
                break;
            case 3:
                if (context instanceof Activity) {
                    listener.loginByQq((Activity) context);
                } else {
                    UcLog.e("UCProtocolListener", "login by qq context is null or can not cast to activity");
                }
                break;
        }
    }
}
