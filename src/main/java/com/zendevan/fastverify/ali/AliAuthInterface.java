/*
 * Runs one-key login in two stages that share the client field. startLogin picks a client from the
 * SIM operator code and makes two chained calls; if both succeed, it opens
 * AliPhoneNumberAuthActivity with the returned LoginPhoneInfo. requestLogin later uses that same
 * client to get the token. Every result reaches authCallback through post, which moves it to the
 * main thread and drops it while no callback is set.
 */
package com.zendevan.fastverify.ali;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.mobile.auth.gatewayauth.OnLoginPhoneListener;
import com.mobile.auth.gatewayauth.OperatorAuthClient;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.login.UnicomLoginClient;
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;
import com.zendevan.fastverify.AuthCallback;
import com.zendevan.fastverify.AuthInterface;
import com.zendevan.fastverify.FastVerifyManager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.util.UcLog;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * 一键登录，基于运营商号码认证 SDK：按 SIM 卡的运营商选移动或联通的客户端，预取号得到掩码号码后打开
 * AliPhoneNumberAuthActivity，授权页上点登录再向运营商取 token。运营商的回调在工作线程，这里转回主线程
 */
public class AliAuthInterface implements AuthInterface {
    /**
     * Milliseconds, passed both when creating a client and to the first call in startLogin.
     */
    private static final int TIMEOUT_MS = 5000;
    /**
     * SIM operator codes compared exactly against getSimOperator; a code found in neither list
     * means no client.
     */
    private static final String[] CMCC = {"46000", "46002", "46004", "46007", "46008"};
    private static final String[] CUCC = {"46001", "46006", "46009"};
    /**
     * Bound to the main looper, so results from listener threads reach the callback on the UI
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AuthCallback authCallback;
    /**
     * Written by startLogin and read by requestLogin; it is null before startLogin runs or when
     * the SIM code is in neither list.
     */
    private OperatorAuthClient client;

    @Override
    public void setAuthCallback(AuthCallback callback) {
        this.authCallback = callback;
    }

    @Override
    public void startLogin(Context context) {
        // Only the application context is captured by the listeners and used to start the
        // activity.
        final Context appContext = context.getApplicationContext();
        client = createClient(appContext);
        if (client == null) {
            UcLog.i("fastVerify no supported carrier");
            post(() -> authCallback.onEnterFailed());
            return;
        }
        // Local copy, so these listeners keep using this client even if a later startLogin
        // replaces the field.
        final OperatorAuthClient current = client;
        current.a(UserCenterConfig.sAliPhoneAuthSecret, TIMEOUT_MS, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String vendor) {
                // Runs only after the first listener reports success; a failure at either step
                // ends with onEnterFailed.
                current.a("", "", new OnLoginPhoneListener() {
                    @Override
                    public void onGetLoginPhone(LoginPhoneInfo info) {
                        post(() -> {
                            AliPhoneNumberAuthActivity.start(appContext, info);
                            authCallback.onEnterSuccess();
                        });
                    }

                    @Override
                    public void onGetFailed(String ret) {
                        UcLog.i("fastVerify get phone failed " + ret);
                        post(() -> authCallback.onEnterFailed());
                    }
                });
            }

            @Override
            public void onTokenFailed(String vendor, String ret) {
                UcLog.i("fastVerify pre login failed " + ret);
                post(() -> authCallback.onEnterFailed());
            }
        });
    }

    @Override
    public void requestLogin(Activity activity) {
        // Without a client from startLogin, no token request is made and onUnknownError is
        // reported.
        if (client == null) {
            post(() -> authCallback.onUnknownError());
            return;
        }
        if (UserCenterConfig.isFastVerifyLoadingShow) {
            // The dialog is shown only when the flag is on. The failure branch below dismisses it;
            // the success branch does not touch it.
            FastVerifyManager.getInstance().showDialog();
        }
        client.a(activity, "", null, "", new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                // A missing token field or a non-JSON answer gives an empty token.
                String token = field(ret, "token");
                post(() -> authCallback.onSuccess(token));
            }

            @Override
            public void onTokenFailed(String ret) {
                String msg = field(ret, "msg");
                post(() -> {
                    FastVerifyManager.getInstance().dismissDialog();
                    // The code is always "-1"; only the msg field of the answer is passed on.
                    authCallback.onFailed("-1", msg);
                });
            }
        });
    }

    @Override
    public void quitPage() {
        AliPhoneNumberAuthActivity.finishInstance();
    }

    private OperatorAuthClient createClient(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service, the operator is "", which matches neither list. Example:
        // "46001" is in CUCC, so UnicomLoginClient is used.
        String operator = tm == null ? "" : tm.getSimOperator();
        String secret = UserCenterConfig.sAliPhoneAuthSecret;
        if (Arrays.asList(CMCC).contains(operator)) {
            return com.mobile.auth.gatewayauth.a.a_2.a(context, null, secret, UserCenterConfig.MID, TIMEOUT_MS);
        }
        if (Arrays.asList(CUCC).contains(operator)) {
            return UnicomLoginClient.a(context, null, secret, UserCenterConfig.MID, TIMEOUT_MS);
        }
        return null;
    }

    /**
     * A field of the carrier SDK's answer, a JSON text; "" when it is missing or not JSON.
     */
    private static String field(String ret, String key) {
        try {
            return new JSONObject(ret).optString(key);
        } catch (Exception e) {
            return "";
        }
    }

    private void post(Runnable runnable) {
        // Without a callback the runnable is dropped, not queued, so the callback must be set
        // before starting.
        if (authCallback != null) {
            mainHandler.post(runnable);
        }
    }
}
