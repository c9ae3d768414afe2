/*
 * Drives QQ login in two stages. The Tencent SDK authorizes the user and hands a JSON response to
 * uiListener. loginByAccessToken then sends that response's access_token to the user center
 * through loginThirdPart, and fetchUserInfo asks for the user with the cookie that comes back.
 * Every stage reports through the single ThirdPartLoginCallback given to the constructor, checked
 * for null each time. Failures found locally use code -1, and server failures pass on the model's
 * code. The host activity must forward its results to handleActivityResult so that the SDK can
 * deliver the authorization outcome to uiListener.
 */
package com.galdetix.login.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.LoginModelV2;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.ThirdPartLoginResultCallback;
import com.zendevan.library1.network.callback.UserCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.statistics.UcLoginStatisticsUtils;
import com.zendevan.library1.thirdpart.ThirdPartLoginCallback;
import com.zendevan.library1.thirdpart.ThirdPartLoginInterface;
import com.zendevan.library1.util.ContextUtils;
import com.zendevan.library1.util.UcLog;

import org.json.JSONObject;

/**
 * QQ登录
 */
public class QqLogin implements ThirdPartLoginInterface {
    /**
     * Created once from the application context; stays null when the constructor got a null
     * context.
     */
    private Tencent tencent;
    private ThirdPartLoginCallback callback;

    /**
     * With a null context both fields stay null, so login falls into its failure branch with no
     * callback to notify. uiListener is a field initializer, so it is set even after this early
     * return.
     */
    public QqLogin(Context context, ThirdPartLoginCallback callback) {
        if (context == null) {
            return;
        }
        tencent = Tencent.createInstance(UserCenterConfig.QQ_APP_ID, context.getApplicationContext());
        this.callback = callback;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // request code of the QQ login activity
        if (requestCode == 11101) {
            // Hands the result to the same uiListener that was passed to tencent.login, so
            // onComplete, onError or onCancel fire from here.
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    @Override
    public void login(Activity activity) {
        // onStart is sent before any check, so callers see it even when the very next step fails.
        if (callback != null) {
            callback.onStart();
        }
        // Fails with -1 when the SDK instance was never created, the app id is empty, or
        // ContextUtils rejects the activity.
        if (tencent == null || TextUtils.isEmpty(UserCenterConfig.QQ_APP_ID) || !ContextUtils.checkContext(activity)) {
            if (callback != null) {
                callback.onFailed(-1, true);
            }
        } else {
            tencent.login(activity, "all", uiListener);
        }
    }

    /**
     * 退出登录
     */
    @Override
    public void logout(Context context) {
        if (tencent != null && context != null) {
            tencent.logout(context);
        }
    }

    /**
     * 表示登录/授权过程的接口监听器
     */
    private IUiListener uiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            UcLog.i("QQ授权 onComplete----> " + response);

            // Anything other than a JSONObject, null included, carries no token, so it is treated
            // as QQ being unavailable.
            if (!(response instanceof JSONObject)) {
                if (callback != null) {
                    UcLoginStatisticsUtils.sendLoginPageEvent("qqlogin", "qq", "unavailable");
                    callback.onFailed(-1, true);
                }
                return;
            }

            // Once the instanceof check passes, the response goes on to the access_token exchange.
            loginByAccessToken((JSONObject) response);
        }

        @Override
        public void onError(UiError e) {
            // Unlike onComplete, this records the unavailable event even when no callback is set.
            UcLoginStatisticsUtils.sendLoginPageEvent("qqlogin", "qq", "unavailable");
            UcLog.i("QQ授权 onError----> " + e.errorDetail);
            if (callback != null) {
                callback.onFailed(-1, true);
            }
        }

        @Override
        public void onCancel() {
            UcLog.i("QQ授权 onCancel----> onCancel");
            if (callback != null) {
                // Cancellation reaches the caller as onCancel, not as a failure code.
                callback.onCancel();
            }
        }
    };

    private void loginByAccessToken(JSONObject object) {
        // Only reachable through a direct call, since onComplete already filters out null.
        if (object == null) {
            if (callback != null) {
                callback.onFailed(-1, true);
            }
            return;
        }

        try {
            // getString throws JSONException when access_token is missing; the catch below then
            // reports -1.
            String accessToken = object.getString("access_token");

            UserCenterRequest request = UserCenter2345Manager.getInstance().loginThirdPart(
                    "qq",
                    UserCenterConfig.QQ_APP_ID,
                    accessToken);

            if (request == null) {
                if (callback != null) {
                    callback.onFailed(-1, true);
                }
                return;
            }
            request.execute(new ThirdPartLoginResultCallback() {
                @Override
                public void onResponse(LoginModelV2 model) {
                    // A null model ends the flow as a failure with the local code -1.
                    if (model == null) {
                        if (callback != null) {
                            callback.onFailed(-1, true);
                        }
                        return;
                    }

                    // bindPhone is checked first, so a model with both bindPhone and cookie goes
                    // only to onBindPhone and no user info is fetched.
                    if (!TextUtils.isEmpty(model.bindPhone)) {
                        if (callback != null) {
                            callback.onBindPhone("qq", model.bindPhone, model.info);
                        }
                    } else if (!TextUtils.isEmpty(model.cookie)) {
                        UcLog.i("QQ登录 onResponse----> " + model.toString());
                        // The user-info request is started before onAuthSuccess is reported; the
                        // final onSuccess or onFailed comes from fetchUserInfo's callback.
                        fetchUserInfo(model.cookie);
                        if (callback != null) {
                            callback.onAuthSuccess(model);
                        }
                    } else {
                        if (callback != null) {
                            // When the model has neither bindPhone nor cookie, the server's
                            // model.code is passed on.
                            callback.onFailed(model.code, true);
                        }
                    }
                }

                @Override
                public void onResultFailed(LoginModelV2 model) {
                    UcLog.i("QQ登录 onResultFailed----> " + (model == null ? "" : model.toString()));
                    if (callback != null) {
                        callback.onFailed(model == null ? -1 : model.code, true);
                    }
                }

                @Override
                public void onError(Exception e) {
                    UcLoginStatisticsUtils.sendLoginPageEvent("qqlogin", "usercenter", "unavailable");
                    UcLog.i("QQ登录 onError----> " + (e == null ? "" : e.getMessage()));
                    if (callback != null) {
                        callback.onFailed(-1, true);
                    }
                }
            });
        } catch (Exception e) {
            // Catches the JSONException from getString and any exception thrown while building or
            // executing the request.
            UcLog.i("JsonResult parse failed, " + e.getMessage());
            if (callback != null) {
                callback.onFailed(-1, true);
            }
        }
    }

    private void fetchUserInfo(final String cookie) {
        // Returns silently on an empty cookie; loginByAccessToken only calls this with a non-empty
        // one.
        if (TextUtils.isEmpty(cookie)) {
            return;
        }

        UserCenterRequest request = UserCenter2345Manager.getInstance().userInfo(cookie);
        if (request == null) {
            if (callback != null) {
                callback.onFailed(-1, true);
            }
            return;
        }
        request.execute(new UserCallback() {
            @Override
            public void onResponse(User user) {
                UcLog.i("用户中心QQ登录 onResponse----> " + (user == null ? "" : user.toString()));

                // A null user ends the flow with no callback at all, so onSuccess only ever
                // receives a non-null user together with the cookie that fetched it.
                if (callback == null || user == null) {
                    return;
                }

                callback.onSuccess(user, cookie);
            }

            @Override
            public void onResultFailed(User user) {
                UcLog.i("用户中心QQ登录 onResultFailed----> " + (user == null ? "" : user.toString()));
                if (callback != null) {
                    // Uses the server's user.code, or -1 when no user came back.
                    callback.onFailed(user == null ? -1 : user.code, true);
                }
            }

            @Override
            public void onError(Exception e) {
                UcLog.i("用户中心QQ登录 onError----> " + (e == null ? "" : e.getMessage()));
                if (callback != null) {
                    callback.onFailed(-1, true);
                }
            }
        });
    }
}
