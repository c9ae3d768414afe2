/*
 * Runs the account-login flows as chains of asynchronous requests built by UserCenter2345Manager.
 * Union login goes loginByVersion → requestFToken → unionLogin → fetchUserInfo, and each step
 * starts the next only from inside the previous request's success callback. The chain ends in
 * either IUnionCallback.onSuccess with the cookie and user or IUnionCallback.onError.
 * fastVerifyLogin exchanges a login token for a cookie, then reuses getUserInfo to report through
 * UserInfoRequestCallBack. fetchLoginConfig and refreshUserAccount report to no caller; they only
 * write results through UserCenterConfig, DataUtil and UserCenterSDK. No instance state is kept;
 * everything shared lives in those static helpers.
 */
package com.dalrevex.usercenter;

import android.content.Context;
import android.text.TextUtils;

import com.dalrevex.callback.IUnionCallback;
import com.zendevan.UserCenterSDK;
import com.zendevan.callback.UserInfoRequestCallBack;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.LoginCloudConfigEntity;
import com.zendevan.library1.model.LoginDataModel;
import com.zendevan.library1.model.LoginModelV2;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.callback.ResponseLoginCallBack;
import com.zendevan.library1.network.callback.ThirdPartLoginResultCallback;
import com.zendevan.library1.network.callback.UserCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.statistics.UcLoginStatisticsUtils;
import com.zendevan.library1.util.AesEncrypter;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.JsonUtils;
import com.zendevan.library1.util.NetworkUtils;
import com.zendevan.library1.util.PackageUtils;
import com.zendevan.library1.util.UcLog;

import okhttp3.Request;

import org.json.JSONObject;

/**
 * 用户中心帮助类
 */

public class UserCenterHelper {

    /**
     * 以应用版本号获取FToken并登录
     */
    public static void loginByVersion(final Context context, String from, String token, final String passId, final IUnionCallback listener, final boolean sendStatistics) {
        String version = String.valueOf(PackageUtils.getVersionCode(context));
        if (TextUtils.isEmpty(version)) {
            listener.onError();
            return;
        }

        // The one version string is sent as both versionA and versionB of the FToken request, and
        // the configured UserCenterConfig.MID is used as the mid.
        requestFToken(context, UserCenterConfig.MID, version, version, from, token, passId, listener, sendStatistics);
    }



    /**
     * 获取userInfo
     */
    public static void getUserInfo(final String cookie, final UserInfoRequestCallBack userInfoRequestCallBack) {
        // With no cookie or no callback it returns silently, so nothing at all is reported to the
        // caller.
        if (TextUtils.isEmpty(cookie) || userInfoRequestCallBack == null) {
            return;
        }
        // A null request means there is nothing to execute; it is reported as code 404 with an
        // empty message, the same values onError uses.
        UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance().userInfo(cookie);
        if (userCenterRequest == null) {
            userInfoRequestCallBack.onFail(404, "");
            return;
        }
        userCenterRequest.execute(new UserCallback() {
            @Override
            public void onResponse(User userInfo) {
                UcLog.i("userInfo request onResponse----> " + (userInfo == null ? "" : userInfo.toString()));
                // A null userInfo is still passed on as a success, together with the cookie the
                // caller supplied.
                userInfoRequestCallBack.onSuccess(userInfo, cookie);
            }

            @Override
            public void onResultFailed(User userInfo) {
                UcLog.i("userInfo request onResultFailed----> " + (userInfo == null ? "" : userInfo.toString()));
                // The 404 and empty message are only defaults for a missing body; when the server
                // sent a User, its own code and msg are forwarded instead.
                int code = 404;
                String msg = "";
                if (userInfo != null) {
                    code = userInfo.code;
                    msg = userInfo.msg;
                }
                userInfoRequestCallBack.onFail(code, msg);
            }

            @Override
            public void onError(Exception e) {
                UcLog.i("userInfo request onError----> " + (e == null ? "" : e.getMessage()));
                userInfoRequestCallBack.onFail(404, "");

            }
        });
    }

    /**
     * 获取FToken，成功后进行联合登录
     */
    public static void requestFToken(final Context context, String mid, String versionA, String versionB, final String from, final String token, final String passId, final IUnionCallback listener, final boolean sendStatistics) {
        // If the manager returns no request, the listener is told of the error at once and no
        // network call happens.
        UserCenterRequest ftokenRequest = UserCenter2345Manager.getInstance().fetchFToken(mid, versionA, versionB);
        if (ftokenRequest == null) {
            if (listener != null)
                listener.onError();
            return;
        }
        ftokenRequest.execute(new Response2345Callback() {

            @Override
            public void onBeforeRequest(Request request) {
                super.onBeforeRequest(request);

            }

            @Override
            public void onResponse(Response2345 response) {
                super.onResponse(response);
                // A null response counts as a failure without sending any statistics event.
                if (response == null) {

                    if (listener != null) {
                        listener.onError();
                    }
                    return;
                }

                // The Set_Cookie value of the FToken response is carried into unionLogin as its
                // cookie argument.
                String Set_Cookie = response.Set_Cookie;
                if (!TextUtils.isEmpty(response.data)) {
                    try {
                        // optString and optInt return an empty string or 0 for absent keys, so
                        // missing switches are saved as 0 rather than raising an exception.
                        JSONObject jsonObject = new JSONObject(response.data);
                        String flToken = jsonObject.optString("flToken");
                        int showCaptcha = jsonObject.optInt("showCaptcha");
                        int openCMLogin = jsonObject.optInt("openCMLogin");
                        int openWXLogin = jsonObject.optInt("openWXLogin");
                        int openQQLogin = jsonObject.optInt("openQQLogin");
                        int openUnionLogin = jsonObject.optInt("openUnionLogin");
                        int openUnionRegister = jsonObject.optInt("");
                        // The switches are saved before flToken is checked, so they are stored
                        // even when the login cannot go on.
                        UserCenterConfig.saveAppDefaultConfig(context, showCaptcha, openCMLogin, openWXLogin, openQQLogin, openUnionRegister, openUnionLogin);
                        if (!TextUtils.isEmpty(flToken)) {
                            // The mid passed here is the one given to requestFToken, not a version
                            // value.
                            unionLogin(flToken, mid, from, Set_Cookie, token, passId, listener, sendStatistics);

                        } else {
                            // An empty flToken goes through this callback's own onError, so it
                            // sends the same unavailable event and listener.onError as a transport
                            // failure.
                            onError(new NullPointerException("服务器返回的Ftoken数据不正确"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // A JSON parse failure or any exception from saving the config takes the
                        // same onError route.
                        onError(e);
                    }

                } else {
                    if (listener != null) {
                        listener.onError();
                    }
                }

            }

            @Override
            public void onResultFailed(Response2345 response) {
                // A failed result ends with listener.onError but sends no statistics event, unlike
                // onError below.
                super.onResultFailed(response);
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                UcLoginStatisticsUtils.sendLoginPageEvent(sendStatistics ? "" : "", "faction", "unavailable");
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }


    /**
     * 联合登录
     */
    public static void unionLogin(String fToken, final String mid, final String from, String cookie, final String token, final String passId, final IUnionCallback listener,
                                   final boolean sendStatistics) {
        // The cookie here is the Set_Cookie from the FToken response; token and from are passed
        // through unchanged from the original caller.
        UserCenterRequest ftokenRequest = UserCenter2345Manager.getInstance().unionlogin(fToken, mid, from, cookie, token);
        if (ftokenRequest == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        ftokenRequest.execute(new ResponseLoginCallBack() {

            @Override
            public void onResponse(LoginDataModel model) {
                super.onResponse(model);
                if (model == null) {

                    if (listener != null) {
                        listener.onError();
                    }
                    return;
                }

                // Code 500 removes the stored union account for passId before the error is
                // reported; other codes continue to the data checks.
                if (model.code == 500) {
                    UnionAccountStore.clear(passId);
                    if (listener != null) {
                        listener.onError();
                    }

                    return;
                }
                if (TextUtils.isEmpty(model.data)) {

                    if (listener != null) {

                        listener.onError();
                    }
                    return;
                }

                // model.data holds an AES-encrypted cookie; an empty decrypt result is routed to
                // onError, which sends the login unavailable event.
                String cookie = AesEncrypter.decrypt(model.data);
                if (TextUtils.isEmpty(cookie)) {
                    onError(new NullPointerException("服务器返回的cookie数据不正确"));
                } else {
                    // The decrypted cookie, not the encrypted data, is what fetchUserInfo uses and
                    // what the listener finally receives.
                    fetchUserInfo(cookie, listener, sendStatistics);
                }


            }

            @Override
            public void onResultFailed(LoginDataModel model) {
                super.onResultFailed(model);
                // Both branches call listener.onError; the only difference is that code 500 also
                // clears the stored union account for passId.
                if (model != null && model.code == 500) {
                    UnionAccountStore.clear(passId);
                    if (listener != null) {
                        listener.onError();
                    }
                } else {
                    if (listener != null) {
                        listener.onError();
                    }

                }

            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                UcLoginStatisticsUtils.sendLoginPageEvent(sendStatistics ? "" : "", "login", "unavailable");
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    /**
     * 通过cookie获取用户信息
     */
    public static void fetchUserInfo(String cookie, final IUnionCallback listener, final boolean sendStatistics) {
        // String concatenation yields a non-null final copy for the inner callback; a null cookie
        // becomes the text "null".
        final String FINAL_COOKIE = "" + cookie;
        UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance().userInfo(FINAL_COOKIE);
        if (userCenterRequest == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        userCenterRequest.execute(new UserCallback() {
            @Override
            public void onResponse(User userModel) {
                super.onResponse(userModel);

                if (userModel != null) {
                    if (listener != null) {
                        // The success event is sent only when a listener exists and sendStatistics
                        // is true, and only after onSuccess has run.
                        listener.onSuccess(FINAL_COOKIE, userModel);
                        if (sendStatistics) {
                            UcLoginStatisticsUtils.sendLoginPageEvent("", "", "success");
                        }

                    }
                } else {
                    // A null User is routed to onError, so the listener sees the same onError as a
                    // network failure.
                    onError(new NullPointerException("服务器返回的用户数据不正确"));
                }

            }

            @Override
            public void onResultFailed(User model) {
                super.onResultFailed(model);
                if (listener != null) {
                    listener.onError();
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    /**
     * 获取登录配置
     */
    public static void fetchLoginConfig(final Context context, String mid) {
        // This method has no callback: a null context or a null request just returns, and results
        // are only stored.
        if (context == null) {
            return;
        }
        UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance().fetchLoginConfig(mid, UserCenterConfig.PACKAGE_NAME);
        if (userCenterRequest == null) {
            return;
        }
        UcLog.i("fetch login config");
        // The request event is sent before executing; the response paths follow it with success or
        // failed, except a null model, which sends nothing.
        UcLoginStatisticsUtils.sendLoginPageEvent("", "", "request");
        userCenterRequest.execute(new ResponseLoginCallBack() {


            @Override
            public void onResponse(LoginDataModel model) {
                super.onResponse(model);
                if (model == null) {
                    return;
                }
                // Only code 200 is processed; any other code is logged and counted as failed, and
                // an empty data string sends no event at all.
                if (model.code == 200) {
                    UcLog.i("fetch login config success");
                    if (!TextUtils.isEmpty(model.data)) {
                        try {
                            LoginCloudConfigEntity saveBean = JsonUtils.toObj(model.data, LoginCloudConfigEntity.class);
                            // The save time is stored in whole seconds; for example 5,999 ms
                            // integer-divides to 5.
                            saveBean.setLocalSaveTimeStamp(System.currentTimeMillis() / 1000);
                            UserCenterConfig.saveLoginConfig(context, JsonUtils.toJson(saveBean));

                            // When the fastVerifyError flag is set and the new config returns true
                            // from isNeedShanyan, the entity read from the loginConfig key is
                            // checked; if that one returns false, the flag is cleared both in
                            // memory and under initSyError.
                            if (UserCenterConfig.fastVerifyError && saveBean.isNeedShanyan()) {
                                String sp = DataUtil.getString(context, "loginConfig");
                                LoginCloudConfigEntity lastBean = JsonUtils.toObj(sp, LoginCloudConfigEntity.class);
                                if (lastBean != null && !lastBean.isNeedShanyan()) {
                                    UserCenterConfig.fastVerifyError = false;
                                    DataUtil.setBooleanToSharedPre(context, "initSyError", false);
                                }
                            }
                            UcLog.i("fetch login config save result : " + saveBean.toString());

                            // The union login config arrives encrypted and is decrypted before
                            // saving; any exception in this block, including a null saveBean,
                            // lands in the catch.
                            String decString = AesEncrypter.decrypt(saveBean.getUnionLoginConfig());
                            UserCenterConfig.saveUnionLoginConfig(context, decString);

                            UcLoginStatisticsUtils.sendLoginPageEvent("", "", "success");
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The exception is passed to this callback's onError, which logs it
                            // and sends a failed event.
                            onError(e);
                            UcLoginStatisticsUtils.sendLoginPageEvent("", "", "failed");

                        }
                    }
                } else {
                    UcLog.i("fetch login config error code : " + model.code);
                    UcLoginStatisticsUtils.sendLoginPageEvent("", "", "failed");
                }

            }

            @Override
            public void onError(Exception e) {
                UcLog.i("fetch login config error ： " + e.getMessage());
                e.printStackTrace();
                UcLoginStatisticsUtils.sendLoginPageEvent("", "", "failed");
                super.onError(e);
            }
        });
    }


    /**
     * 一键登录
     */
    public static void fastVerifyLogin(String loginSrcToken, final UserInfoRequestCallBack userInfoRequestCallBack) {
        // Checks run in a fixed order before any request: an empty token gives 403, no network
        // gives 406 with a message, and a null request gives 404.
        if (TextUtils.isEmpty(loginSrcToken)) {
            if (userInfoRequestCallBack != null) {
                userInfoRequestCallBack.onFail(403, "");
            }
            return;
        }

        if (!NetworkUtils.isNetworkConnected(UserCenterSDK.getInstance().getContext())) {
            if (userInfoRequestCallBack != null) {
                userInfoRequestCallBack.onFail(406, "网络出错，请稍后再试");
            }
            return;
        }
        // The string "shanyan" is sent as the login channel together with the caller's token.
        UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance().loginFastVerify("shanyan", loginSrcToken);
        if (userCenterRequest == null) {

            if (userInfoRequestCallBack != null) {
                userInfoRequestCallBack.onFail(404, "");
            }
            return;
        }
        userCenterRequest.execute(new ThirdPartLoginResultCallback() {
            @Override
            public void onResponse(LoginModelV2 model) {

                // Only a model with a non-empty cookie goes on to fetch the user. A model without
                // a cookie forwards the server's code and msg, and a null model gives 405.
                if (model != null) {
                    if (!TextUtils.isEmpty(model.cookie)) {
                        UcLog.i("fast verify onResponse----> " + model.toString());
                        // Types 1 and 2 send the same two events; any other loginType sends none
                        // but still fetches the user.
                        if (model.loginType == 1) {
                            UcLoginStatisticsUtils.sendLoginPageEvent("", "", "");
                            UcLoginStatisticsUtils.sendLoginPageEvent("alilogin", "", "");
                        } else if (model.loginType == 2) {
                            UcLoginStatisticsUtils.sendLoginPageEvent("", "", "");
                            UcLoginStatisticsUtils.sendLoginPageEvent("alilogin", "", "");
                        }

                        // getUserInfo delivers the final success or failure to the same callback,
                        // and returns silently if that callback is null.
                        getUserInfo(model.cookie, userInfoRequestCallBack);
                    } else {
                        if (userInfoRequestCallBack != null) {
                            userInfoRequestCallBack.onFail(model.code, model.msg);
                        }
                    }
                } else {

                    if (userInfoRequestCallBack != null) {
                        userInfoRequestCallBack.onFail(405, "");
                    }
                }
            }

            @Override
            public void onResultFailed(LoginModelV2 model) {

                UcLog.i("fast verify onResultFailed----> " + (model == null ? "" : model.toString()));
                if (userInfoRequestCallBack != null) {
                    // As in the success path, 405 and an empty message are used only when the
                    // failed result carries no model.
                    int code = 405;
                    String msg = "";
                    if (model != null) {
                        code = model.code;
                        msg = model.msg;
                    }
                    userInfoRequestCallBack.onFail(code, msg);
                }
            }

            @Override
            public void onError(Exception e) {
                UcLog.i("fast verify onError----> " + (e == null ? "" : e.getMessage()));
                // Unlike the other failure paths here, a transport error also sends an unavailable
                // statistics event.
                UcLoginStatisticsUtils.sendLoginPageEvent("alilogin", "usercenter", "unavailable");
                if (userInfoRequestCallBack != null) {
                    userInfoRequestCallBack.onFail(405, "");
                }
            }
        });

    }


    /**
     * 刷新用户账号信息（保存用户手机号）
     */
    public static void refreshUserAccount(final String cookie) {
        // Runs without any callback: an empty cookie or a null request returns silently, and
        // failures are only logged.
        if (TextUtils.isEmpty(cookie)) {
            return;
        }

        UserCenterRequest userCenterRequest = UserCenter2345Manager.getInstance().userInfo(cookie);
        if (userCenterRequest == null) {
            return;
        }
        userCenterRequest.execute(new UserCallback() {
            @Override
            public void onResponse(User userInfo) {
                UcLog.d("UserCenterHttpHelper", "获取用户信息 onResponse----> " + (userInfo == null ? "" : userInfo.toString()));

                if (userInfo != null) {
                    // Only a non-null User updates the stored union account, using its phone, its
                    // id converted to a string, and the cookie that was queried.
                    UserCenterSDK.getInstance().updateUnionAccount(userInfo.getPhone(), String.valueOf(userInfo.getId()), cookie);
                }

            }

            @Override
            public void onResultFailed(User userInfo) {
                // A failed result is only logged; the stored account is left untouched.
                UcLog.d("UserCenterHttpHelper", "获取用户信息 onResultFailed----> " + (userInfo == null ? "" : userInfo.toString()));

            }

            @Override
            public void onError(Exception e) {
                UcLog.d("UserCenterHttpHelper", "获取用户信息 onError----> " + (e == null ? "" : e.getMessage()));

            }
        });
    }
}
