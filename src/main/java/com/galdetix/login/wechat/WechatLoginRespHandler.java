/*
 * Handles WeChat authorization results through static methods, with no activity of its own.
 * WechatLogin.login tags its request with LOGIN_STATE and stores the caller's callback here.
 * handleIntent lets an IWXAPI parse an intent for any event handler, and handleLoginResp takes the
 * delivered response, exchanges its code through loginThirdPart and fetches the user info when a
 * cookie comes back. The callback is held weakly and consumed by the first auth response.
 * Unavailable events are recorded for non-auth responses, for WeChat errors and for user-center
 * errors.
 */
package com.galdetix.login.wechat;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.LoginModelV2;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.ThirdPartLoginResultCallback;
import com.zendevan.library1.network.callback.UserCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.statistics.UcLoginStatisticsUtils;
import com.zendevan.library1.thirdpart.ThirdPartLoginCallback;
import com.zendevan.library1.util.UcLog;

import java.lang.ref.WeakReference;

public class WechatLoginRespHandler {
    private static final String TAG = "WxLoginRespHandler";
    /**
     * Set as SendAuth.Req.state by WechatLogin.login.
     */
    public static final String LOGIN_STATE = "2345_uc_wx_login_resp_state";

    /**
     * Held weakly, so this static field never keeps the caller alive; once the caller is
     * collected, the response is dropped silently.
     */
    private static WeakReference<ThirdPartLoginCallback> pendingCallback;

    public static void setPendingCallback(ThirdPartLoginCallback callback) {
        // Each call replaces the stored callback, so an earlier login still waiting for a reply
        // loses its callback.
        pendingCallback = new WeakReference<>(callback);
    }

    public static void handleIntent(Intent intent, IWXAPIEventHandler eventHandler, IWXAPI wxApi) {
        // Returns without parsing if any argument is missing.
        if (intent == null || eventHandler == null || wxApi == null) {
            return;
        }
        try {
            // Parsing exceptions are printed and swallowed, so nothing is thrown back to the
            // caller.
            wxApi.handleIntent(intent, eventHandler);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleLoginResp(BaseResp baseResp) {
        // A null or non-auth response records the event and leaves pendingCallback in place for a
        // later auth response.
        if (!(baseResp instanceof SendAuth.Resp)) {
            UcLoginStatisticsUtils.sendLoginPageEvent("wxlogin", "wx", "unavailable");
            return;
        }

        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
        ThirdPartLoginCallback resultCallback = pendingCallback == null ? null : pendingCallback.get();
        if (resultCallback == null) {
            return;
        }
        // Cleared before the switch so a repeated auth response finds nothing and returns.
        pendingCallback = null;

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                // Cancellation is reported without an unavailable event.
                resultCallback.onCancel();
                return;
            default:
                UcLoginStatisticsUtils.sendLoginPageEvent("wxlogin", "wx", "unavailable");
                // WeChat's errCode is passed on as the failure code.
                resultCallback.onFailed(resp.errCode, true);
                return;
        }

        UserCenterRequest request = UserCenter2345Manager.getInstance().loginThirdPart(
                "weixin",
                UserCenterConfig.WECHAT_APP_ID,
                resp.code);

        if (request == null) {
            resultCallback.onFailed(-1, true);
            return;
        }

        request.execute(new ThirdPartLoginResultCallback() {
            @Override
            public void onResponse(LoginModelV2 loginModel) {
                // A null model ends the flow as a failure with the local code -1.
                if (loginModel == null) {
                    resultCallback.onFailed(-1, true);
                    return;
                }

                // bindPhone wins over cookie, the same as in QqLogin.
                if (!TextUtils.isEmpty(loginModel.bindPhone)) {
                    resultCallback.onBindPhone("weixin",
                            loginModel.bindPhone, loginModel.info);
                } else if (!TextUtils.isEmpty(loginModel.cookie)) {
                    UcLog.d(TAG, "WX登录 onResponse----> " + loginModel.toString());
                    fetchUserInfo(loginModel.cookie, resultCallback);
                    // Unlike in WechatLoginActivity, onAuthSuccess is sent here right after the
                    // user-info request is started; onSuccess or onFailed follows from
                    // fetchUserInfo.
                    resultCallback.onAuthSuccess(loginModel);
                } else {
                    resultCallback.onFailed(loginModel.code, true);
                }
            }

            @Override
            public void onResultFailed(LoginModelV2 loginModel) {
                UcLog.d(TAG, "WX登录 onResultFailed----> " + (loginModel == null ? "" : loginModel.toString()));
                resultCallback.onFailed(loginModel == null ? -1 : loginModel.code, true);
            }

            @Override
            public void onError(Exception e) {
                // Tags the failure with the usercenter source instead of wx.
                UcLoginStatisticsUtils.sendLoginPageEvent("wxlogin", "usercenter", "unavailable");
                UcLog.d(TAG, "WX登录 onError----> " + (e == null ? "" : e.getMessage()));
                resultCallback.onFailed(-1, true);
            }
        });
    }

    private static void fetchUserInfo(final String cookie, final ThirdPartLoginCallback callback) {
        // Returns silently on an empty cookie or a null callback.
        if (TextUtils.isEmpty(cookie) || callback == null) {
            return;
        }

        UserCenterRequest request = UserCenter2345Manager.getInstance().userInfo(cookie);
        if (request == null) {
            callback.onFailed(-1, true);
            return;
        }
        request.execute(new UserCallback() {
            @Override
            public void onResponse(User user) {
                UcLog.d(TAG, "用户中心WX登录 onResponse----> " + (user == null ? "" : user.toString()));
                // Passes the user on as received, together with the cookie that fetched it.
                callback.onSuccess(user, cookie);
            }

            @Override
            public void onResultFailed(User user) {
                UcLog.d(TAG, "用户中心登录 onResultFailed----> " + (user == null ? "" : user.toString()));
                callback.onFailed(user == null ? -1 : user.code, true);
            }

            @Override
            public void onError(Exception e) {
                UcLog.d(TAG, "用户中心WX登录 onError----> " + (e == null ? "" : e.getMessage()));
                callback.onFailed(-1, true);
            }
        });
    }
}
