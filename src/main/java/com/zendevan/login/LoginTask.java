package com.zendevan.login;

import android.app.Activity;
import android.content.Context;

import com.zendevan.library1.util.UcLog;
import com.zendevan.view.CaptchaDialog;

/**
 * Holds one pending login. A prepare method records the kind of login and its arguments, and
 * dispatch later sends them to the listener. Each prepare method overwrites only the fields it
 * takes, so values from an earlier prepare remain stored.
 */
public abstract class LoginTask {

    private LoginListener listener;
    /**
     * Login kind: 1 default, 2 account, 3 QQ, 4 WeChat, 5 token, 6 union. 0 means nothing is
     * prepared, and dispatch then does nothing.
     */
    private int state = 0;

    private String account;
    private String password;
    private String verifyCode;

    private String openId;
    private String accessToken;
    private String unionId;
    private boolean forceLogin;

    private CaptchaDialog callback;
    private Context context;

    void prepareDefaultLogin(Context context, CaptchaDialog callback,boolean forceLogin) {
        this.state = 1;
        this.context = context;
        this.callback = callback;
        this.forceLogin = forceLogin;
    }

    void prepareQqLogin(Context context) {
        this.context = context;
        this.state = 3;
    }

    /**
     * Does not set context. The token and union branches of dispatch do not read it.
     */
    void prepareTokenLogin(String openId, String accessToken) {
        this.state = 5;
        this.openId = openId;
        this.accessToken = accessToken;
    }

    void prepareUnionLogin(String openId, String unionId, CaptchaDialog callback) {
        this.openId = openId;
        this.unionId = unionId;
        this.callback = callback;
        this.state = 6;
    }

    void prepareWeChatLogin(Context context) {
        this.state = 4;
        this.context = context;
    }

    void prepareAccountLogin(Context context, String account, String password, String verifyCode, CaptchaDialog callback) {
        this.state = 2;
        this.context = context;
        this.account = account;
        this.password = password;
        this.verifyCode = verifyCode;
        this.callback = callback;
    }

    void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public abstract void onFailure(String reason, String loginType);

    public abstract void execute();

    /**
     * Returns silently when no listener is set, so the request is dropped without an onFailure
     * call. For QQ and WeChat, a context that is not an Activity, null included, is only logged.
     */
    public void dispatch() {
        if (listener == null) {
            return;
        }
        switch (state) {
            default:
                break;
            case 1:
                listener.loginDefault(context, callback, forceLogin);
                break;
            case 6:
                listener.loginWithUnionId(openId, unionId, callback);
                break;
            case 5:
                listener.loginWithOpenId(openId, accessToken);
                break;
            case 2:
                listener.loginWithAccount(context, account, password, verifyCode, callback);
                break;
            case 4:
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
