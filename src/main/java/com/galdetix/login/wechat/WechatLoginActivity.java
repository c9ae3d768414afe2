/*
 * An activity marked @Deprecated that receives WeChat's intents and handles an authorization
 * response by itself. It takes the callback from its own static weak reference, exchanges the
 * returned code through loginThirdPart and, when a cookie comes back, fetches the user info. It
 * finishes itself once the response has been dispatched. Its pendingCallback is separate from
 * WechatLoginRespHandler's and is filled only through this class's setPendingCallback, which
 * WechatLogin.login does not call.
 */
package com.galdetix.login.wechat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.LoginModelV2;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.ThirdPartLoginResultCallback;
import com.zendevan.library1.network.callback.UserCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.thirdpart.ThirdPartLoginCallback;
import com.zendevan.library1.util.UcLog;

import java.lang.ref.WeakReference;

@Deprecated
public class WechatLoginActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "WxLoginActivity";
    /**
     * Held weakly, so this static field never keeps the caller alive; once the caller is
     * collected, responses are dropped and the activity just finishes.
     */
    private static WeakReference<ThirdPartLoginCallback> pendingCallback;

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes false for signature checking, whereas WechatLogin passes true.
        wxApi = WXAPIFactory.createWXAPI(this, UserCenterConfig.WECHAT_APP_ID, false);

        try {
            // Exceptions from parsing the launch intent are printed and swallowed, and the
            // activity stays open.
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the newest intent when this activity instance is
        // reused.
        setIntent(intent);
        if (wxApi != null) {
            wxApi.handleIntent(intent, this);
        }
    }

    // 微信向应用请求数据
    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are not handled; the activity simply closes.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (!(baseResp instanceof SendAuth.Resp)) {
            finish();
            return;
        }

        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
        ThirdPartLoginCallback resultCallback = pendingCallback == null ? null : pendingCallback.get();
        if (resultCallback == null) {
            finish();
            return;
        }
        // Cleared before the switch so the callback serves only one response; a second response
        // finds null and just finishes.
        pendingCallback = null;

        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                resultCallback.onCancel();
                finish();
                return;
            default:
                // Any other WeChat error code is passed to onFailed unchanged.
                resultCallback.onFailed(resp.errCode, true);
                finish();
                return;
        }

        UserCenterRequest request = UserCenter2345Manager.getInstance().loginThirdPart(
                "weixin",
                UserCenterConfig.WECHAT_APP_ID,
                resp.code);

        if (request == null) {
            resultCallback.onFailed(-1, true);
            finish();
            return;
        }

        request.execute(new ThirdPartLoginResultCallback() {
            @Override
            public void onResponse(LoginModelV2 loginModel) {
                // A null model is a failure with the local code -1, and the activity finishes.
                if (loginModel == null) {
                    resultCallback.onFailed(-1, true);
                    finish();
                } else {
                    if (!TextUtils.isEmpty(loginModel.bindPhone)) {
                        resultCallback.onBindPhone("weixin",
                                loginModel.bindPhone, loginModel.info);
                    } else if (!TextUtils.isEmpty(loginModel.cookie)) {
                        UcLog.d(TAG, "WX登录 onResponse----> " + loginModel.toString());
                        // No onAuthSuccess is sent on this path; the caller hears only onSuccess
                        // or onFailed from fetchUserInfo.
                        fetchUserInfo(loginModel.cookie, resultCallback);
                    } else {
                        resultCallback.onFailed(loginModel.code, true);
                    }
                    finish();
                }
            }

            @Override
            public void onResultFailed(LoginModelV2 loginModel) {
                UcLog.d(TAG, "WX登录 onResultFailed----> " + (loginModel == null ? "" : loginModel.toString()));
                resultCallback.onFailed(loginModel == null ? -1 : loginModel.code, true);
                finish();
            }

            @Override
            public void onError(Exception e) {
                UcLog.d(TAG, "WX登录 onError----> " + (e == null ? "" : e.getMessage()));
                resultCallback.onFailed(-1, true);
                finish();
            }
        });
    }

    public static void setPendingCallback(ThirdPartLoginCallback callback) {
        pendingCallback = new WeakReference<>(callback);
    }

    private void fetchUserInfo(final String cookie, final ThirdPartLoginCallback callback) {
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
