/*
 * Drives the login screen: ViewCallback supplies the input and shows results, while this class
 * sends requests through UserCenter2345Manager. Each login entry point first checks that the
 * protocol was agreed; if not, the interceptor's matching prepare method gets the same arguments
 * and nothing is sent. Password login runs fetchFToken, then FTokenCallback, then
 * loginWithAccount. SMS login and password login both end in loginByCookie, which fetches the user
 * info and reports to the SDK's ILoginCallBack. The cookie and sessionId fields carry server
 * session state between requests, and release drops the interceptor and third-party callback and
 * clears pending Handler work.
 */
package com.zendevan.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zendevan.R;
import com.zendevan.ThirdPartLoginHelper;
import com.zendevan.UserCenterSDK;
import com.zendevan.manager.ActivityListenerRegistry;
import com.zendevan.activity.UCThirdBindPhoneActivity;
import com.zendevan.callback.ILoginCallBack;
import com.zendevan.utils.ProtocolPrefs;
import com.zendevan.view.ToastUtils2;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.LoginModelV2;
import com.zendevan.library1.model.UcLoginType;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.ThirdPartLoginResultCallback;
import com.zendevan.library1.network.callback.UserCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.statistics.UcLoginStatisticsUtils;
import com.zendevan.library1.thirdpart.ThirdPartLoginInterface;
import com.zendevan.library1.thirdpart.UcCommonThirdCallback;
import com.zendevan.library1.util.ContextUtils;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.NetworkUtils;
import com.zendevan.library1.util.PackageUtils;
import com.zendevan.library1.util.UcLog;
import com.zendevan.view.CaptchaDialog;
import com.zendevan.view.callback.ViewCallback;

import java.util.ArrayList;
import java.util.List;

public class LoginPresenter implements LoginListener {
    /**
     * Package-visible so FTokenCallback can reach it; the callbacks check it for null before use.
     */
    ViewCallback view;
    /**
     * Session id of the SMS flow. It is set from the captcha dialog, or reset to empty, before a
     * code is sent, replaced by a non-empty sessionId in the reply, and sent again with
     * loginByPhoneCode.
     */
    private String sessionId;
    /**
     * Cookie of the password flow, starting empty. It is sent with fetchFToken and replaced by
     * FTokenCallback when a reply sets a PHPSESSID cookie.
     */
    String cookie = "";
    /**
     * Passed to view.checkProtocolAgreed and used to hold calls made before the protocol is
     * agreed; it is null after release.
     */
    private LoginTask interceptor;
    /**
     * Set only by loginByQq, so that onActivityResult can forward results to the QQ login.
     */
    private ThirdPartLoginInterface thirdPartLogin;

    private Handler handler;
    /**
     * True between a third-party onStart and its ending callback; handleMessage hides the loading
     * only while this is set.
     */
    private boolean isLoading = false;

    public LoginPresenter(ViewCallback view) {
        // Handler(Callback) binds to the looper of the constructing thread, so the presenter must
        // be built on a thread that has a looper.
        handler = new Handler(msg -> handleMessage(msg));
        this.view = view;
        interceptor = createInterceptor();
        interceptor.setListener(this);
    }



    private boolean handleMessage(Message msg) {
        UcLog.i("checkLoading Handler handle msg");
        // Acts only on the message code sent by postDismissLoading. Returning false lets the
        // Handler's own handleMessage run as well.
        if (msg != null && msg.what == 2345) {
            if (isLoading) {
                UcLog.i("checkLoading Handler dismissLoading");
                dismissLoading();
                ActivityListenerRegistry.getInstance().hideLoginDialog();
                isLoading = false;
            } else {
                UcLog.i("checkLoading Handler don't need dismissLoading");
            }
        }
        return false;
    }

    @Override
    public void release() {
        // After this, loginByWeChat and loginByQq return early because thirdPartCallback is null,
        // and protocol checks get a null interceptor.
        interceptor = null;
        thirdPartCallback = null;
        if (handler != null) {
            // A null token removes every pending callback and message, including a delayed dismiss
            // from dismissLoadingLater.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void showLoading(String msg) {
        if (view != null) {
            view.showLoading(msg);
        }
    }

    private void dismissLoading() {
        if (view != null) {
            view.hideLoading();
        }
    }

    @Override
    public List<String> getLoginTypes() {
        // Result holds type names, not enum names; it is never empty because every path falls back
        // to the phone type.
        List<String> typeList = new ArrayList<>();
        try {
            final List<Enum<UcLoginType>> types = UserCenterConfig.getLoginType();
            if (types != null && types.size() > 0) {
                // Each configured type is matched by enum name against UcLoginType.values().
                // Unmatched names are dropped and duplicates are kept, so a config of [PHONE,
                // PHONE] yields two phone entries.
                for (Enum<UcLoginType> type : types) {
                    for (UcLoginType loginType : UcLoginType.values()) {
                        if (TextUtils.equals(type.name(), loginType.name())) {
                            typeList.add(loginType.getTypeName());
                        }
                    }
                }

                if (typeList.size() == 0) {
                    typeList.add(UcLoginType.PHONE.getTypeName());
                }
            } else {
                typeList.add(UcLoginType.PHONE.getTypeName());
            }

        } catch (Exception e) {
            // Any exception discards partial results and leaves only the phone type.
            e.printStackTrace();
            typeList.clear();
            typeList.add(UcLoginType.PHONE.getTypeName());
        }

        return typeList;
    }

    @Override
    public void dismissLoadingLater() {
        UcLog.i("checkLoading");
        if (handler != null) {
            // After 800 ms the dismiss message is posted; handleMessage then hides the loading
            // only if a third-party login is still marked as loading.
            handler.postDelayed(() -> {
                postDismissLoading();
            }, 800L);
        }
    }

    private void postDismissLoading() {
        if (handler != null) {
            handler.sendEmptyMessage(2345);
        }
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public void loginDefault(Context c, CaptchaDialog captchaDialog, boolean force) {

        if (!ContextUtils.checkContext(c)) {
            return;
        }

        // Both an account and a password must be present in the view before a token is fetched.
        if (view == null || !view.hasAccountAndPassword()) {
            return;
        }

        boolean shouldInterceptClick = true;
        // Before the protocol is agreed, the call is handed to interceptor.prepareDefaultLogin
        // with the same arguments and no request is sent.
        if (!view.checkProtocolAgreed(shouldInterceptClick, interceptor)) {
            if (interceptor != null) {
                interceptor.prepareDefaultLogin(c, captchaDialog, force);
            }
            return;
        }

        // The same version code fills both version arguments of fetchFToken.
        String versionCode = String.valueOf(PackageUtils.getVersionCode(c));

        // The current cookie goes with the request. FTokenCallback then stores any new PHPSESSID
        // cookie and continues into loginWithAccount or a captcha according to force.
        final UserCenterRequest request = UserCenter2345Manager.getInstance().fetchFToken(UserCenterConfig.MID, versionCode, versionCode, cookie);
        // A null request sends nothing and shows no error.
        if (request == null) {
            return;
        }

        request.execute(new FTokenCallback(this, force, c, captchaDialog));
    }

    @Override
    public void loginByWeChat(Activity activity) {
        if (!ContextUtils.checkContext(activity)) {
            return;
        }

        // thirdPartCallback is null after release, so third-party login stops working from then
        // on.
        if (view == null || thirdPartCallback == null) {
            return;
        }

        boolean shouldInterceptClick = true;
        if (!view.checkProtocolAgreed(shouldInterceptClick, interceptor)) {
            if (interceptor != null) {
                interceptor.prepareWeChatLogin(activity);
            }
            return;
        }

        // setLoginType labels the shared callback; its handlers compare getLoginType with "weixin"
        // to choose event keys and the login type 4 or 5 reported in onSuccess.
        ThirdPartLoginHelper.loginWithWeChat(activity, thirdPartCallback.setLoginType("weixin"));
    }

    @Override
    public void loginByQq(Activity activity) {
        if (!ContextUtils.checkContext(activity)) {
            return;
        }

        if (view == null || thirdPartCallback == null) {
            return;
        }

        boolean shouldInterceptClick = true;
        if (!view.checkProtocolAgreed(shouldInterceptClick, interceptor)) {
            if (interceptor != null) {
                interceptor.prepareQqLogin(activity);
            }
            return;
        }

        // The QQ login object is kept because QQ delivers its result through onActivityResult.
        thirdPartLogin = ThirdPartLoginHelper.loginWithQq(activity, thirdPartCallback.setLoginType("qq"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results are forwarded only after a QQ login has started; WeChat login does not set
        // thirdPartLogin.
        if (thirdPartLogin != null) {
            thirdPartLogin.handleActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void sendLoginSmsCode(String phone, String captchaCode, CaptchaDialog captchaDialog) {
        if (view == null || !view.isPhoneValid()) {
            return;
        }

        // With no network a toast is shown, and neither the interceptor nor the server is
        // involved.
        if (!NetworkUtils.isNetworkConnected(UserCenterSDK.getInstance().getContext())) {
            ToastUtils2.showNetworkError(view.getActivity());
            return;
        }

        boolean shouldInterceptClick = true;
        if (!view.checkProtocolAgreed(shouldInterceptClick, interceptor)) {
            if (interceptor != null) {
                interceptor.prepareSendSmsCode(phone, captchaCode, captchaDialog);
            }
            return;
        }

        // The click event is sent only for a first attempt made without a captcha dialog.
        if (captchaDialog == null) {
            view.sendPageEvent("", "click");
        }

        // Without a dialog the session id is reset to empty; with one, the dialog's session id is
        // used for the request.
        sessionId = captchaDialog == null ? "" : captchaDialog.getSessionId();
        final UserCenterRequest request = UserCenter2345Manager.getInstance().sendCodeForPhoneLogin(phone, captchaCode, sessionId);
        if (request == null) {
            return;
        }

        // Loading is shown here, and every path of the callback below hides it first.
        showLoading("");

        request.execute(new ThirdPartLoginResultCallback() {
            public void handleSuccess(LoginModelV2 data) {
                dismissLoading();
                if (data == null) {
                    if (view != null) {
                        ToastUtils2.showError(view.getActivity(), "");
                        view.sendPageEvent("", "failed");
                    }
                    return;
                }

                // A non-empty session id in the reply replaces the stored one, which
                // loginWithSmsCode later sends with the code.
                if (!TextUtils.isEmpty(data.sessionId)) {
                    sessionId = data.sessionId;
                }

                // With a visible captcha dialog, code 200 closes it and reports the code as sent,
                // 304 keeps it open and calls showErrorAndRefresh, and any other code closes it
                // and shows the server code and message.
                if (captchaDialog != null && captchaDialog.isShowing()) {
                    if (data.code == 200) {
                        captchaDialog.dismiss();
                        if (view != null) {
                            ToastUtils2.showSuccess(view.getActivity(), "");
                            view.onCodeSent();
                            view.sendPageEvent("", "success");
                        }
                    } else if (data.code == 304) {
                        if (view != null) {
                            view.sendPageEvent("", "failed");
                        }
                        captchaDialog.showErrorAndRefresh();
                    } else {
                        captchaDialog.dismiss();
                        if (view != null) {
                            view.sendPageEvent("", "failed");
                            view.onErrorCode(data.code, data.msg);
                        }
                    }
                } else {
                    if ( view != null) {
                        // Without a visible dialog, code 305 asks the view for a captcha tied to
                        // the current sessionId, 200 reports the code as sent, and anything else
                        // shows the error.
                        if (data.code == 305) {
                            view.showCaptchaDialog(sessionId);
                        } else if (data.code == 200) {
                            ToastUtils2.showSuccess(view.getActivity(), "");
                            view.onCodeSent();
                            view.sendPageEvent("", "success");
                        } else {
                            view.onErrorCode(data.code, data.msg);
                            view.sendPageEvent("", "failed");
                        }
                    }
                }
            }

            public void handleFailed(LoginModelV2 data) {
                dismissLoading();
                if (view != null) {
                    ToastUtils2.showError(view.getActivity(), "");
                    view.sendPageEvent("", "failed");
                }
            }

            @Override
            public void onError(Exception e) {
                UcLoginStatisticsUtils.sendLoginPageEvent("", "", "unavailable");
                dismissLoading();
                if (view != null) {
                    ToastUtils2.showError(view.getActivity(), "");
                    view.sendPageEvent("", "failed");
                }
            }

            @Override
            public void onResponse(Object o) {
                handleSuccess((LoginModelV2) o);
            }

            @Override
            public void onResultFailed(Object o) {
                handleFailed((LoginModelV2) o);
            }
        });
    }

    @Override
    public void loginWithSmsCode(final String phone, String smsCode) {
        // Both a phone number and a code must be present in the view.
        if (view == null || !view.hasPhoneAndCode()) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected(UserCenterSDK.getInstance().getContext())) {
            ToastUtils2.showNetworkError(view.getActivity());
            return;
        }

        boolean shouldInterceptClick = true;
        if (!view.checkProtocolAgreed(shouldInterceptClick, interceptor)) {
            if (interceptor != null) {
                interceptor.prepareSmsCodeLogin(phone, smsCode);
            }
            return;
        }

        // Uses the sessionId saved while sending the code; if no code was sent in this presenter,
        // it is still null.
        final UserCenterRequest request = UserCenter2345Manager.getInstance().loginByPhoneCode(phone, smsCode, sessionId);
        if (request == null) {
            return;
        }

        UcLoginStatisticsUtils.sendLoginPageEvent("", "", "check");
        showLoading("");

        request.execute(new ThirdPartLoginResultCallback() {

            public void handleSuccess(LoginModelV2 data) {
                if (view == null) {
                    return;
                }

                // There are three outcomes: a null reply gives code -1; a code other than 200 or
                // an empty cookie gives the server's code and message; otherwise loginByCookie
                // runs with type 2, the phone login.
                if (data == null) {
                    dismissLoading();
                    view.onErrorCode(-1, "");
                    UcLoginStatisticsUtils.sendLoginPageEvent("", "", "failed");
                } else if (data.code != 200
                        || TextUtils.isEmpty(data.cookie)
                        ) {
                    dismissLoading();
                    view.onErrorCode(data.code, data.msg);
                    UcLoginStatisticsUtils.sendLoginPageEvent("", "", "failed", String.valueOf(data.code));
                } else {
                    // Loading is not hidden here: loginByCookie hides it on failure, or on success
                    // when autoFinish is set.
                    loginByCookie(data.cookie, 2);
                    if (data.loginType == 1) {
                        UcLoginStatisticsUtils.sendLoginPageEvent("", "", "");
                        UcLoginStatisticsUtils.sendLoginPageEvent("", "", "");
                    } else if (data.loginType == 2) {
                        UcLoginStatisticsUtils.sendLoginPageEvent("", "", "");
                        UcLoginStatisticsUtils.sendLoginPageEvent("", "", "");
                    }
                }
            }

            public void handleFailed(LoginModelV2 data) {
                dismissLoading();
                if (view != null) {
                    if (data == null) {
                        UcLoginStatisticsUtils.sendLoginPageEvent("", "", "failed");
                        view.onErrorCode(-1, "");
                    } else {
                        UcLoginStatisticsUtils.sendLoginPageEvent("", "", "failed", String.valueOf(data.code));
                        view.onErrorCode(data.code, "");
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                UcLoginStatisticsUtils.sendLoginPageEvent("", "login", "unavailable");
                dismissLoading();
                if (view != null) {
                    view.onErrorCode(-1, "");
                    UcLoginStatisticsUtils.sendLoginPageEvent("", "", "failed");
                }
            }

            @Override
            public void onResponse(Object o) {
                handleSuccess((LoginModelV2) o);
            }

            @Override
            public void onResultFailed(Object o) {
                handleFailed((LoginModelV2) o);
            }
        });
    }

    @Override
    public void loginWithAccount(final Context context, String accountKey, String fToken, String cookie, final CaptchaDialog captchaDialog) {
        if (!ContextUtils.checkContext(context)) {
            return;
        }

        if (view == null) {
            return;
        }

        // Before the protocol is agreed, all five arguments are handed to
        // interceptor.prepareAccountLogin and no request is sent.
        if (!view.checkProtocolAgreed(true, interceptor)) {
            if (interceptor != null) {
                interceptor.prepareAccountLogin(context, accountKey, fToken, cookie, captchaDialog);
            }
            return;
        }
        view.sendPageEvent("login", "click");

        String account = view.getAccountText();
        String password = view.getPasswordText();
        // The captcha answer is non-empty only when a dialog is passed, which among the shown
        // callers happens through FTokenConfirmListener.
        String code = captchaDialog == null ? "" : captchaDialog.getInputCode();
        // Sends the typed account and password together with the cookie, token and accountKey that
        // come from the fetchFToken reply.
        final UserCenterRequest request = UserCenter2345Manager.getInstance().loginPassword(account
                , password, cookie, fToken, accountKey, code);
        if (request == null) {
            return;
        }
        request.execute(new ThirdPartLoginResultCallback() {

            public void handleSuccess(LoginModelV2 data) {

                if (data == null) {
                    if (view != null) {
                        view.onErrorCode(-1, "");
                        view.sendPageEvent("mm", "failed");
                    }
                    return;
                }
                if (captchaDialog != null) {
                    // On 304 with a dialog, the dialog stays open with its error tip. loginDefault
                    // with force fetches a fresh token, and its FTokenCallback refreshes this same
                    // dialog and gives it a new confirm listener.
                    if (data.code == 304) {
                        captchaDialog.showErrorTips(false);
                        loginDefault(context, captchaDialog, true);
                        if (view != null) {
                            view.sendPageEvent("mm", "failed", String.valueOf(data.code));
                        }
                        return;
                    }

                    // Any reply other than 304 closes the captcha dialog before the result is
                    // handled.
                    captchaDialog.hideErrorTips();
                    captchaDialog.dismiss();
                }

                // Success needs isSuccess and a non-empty cookie; loginByCookie then runs with
                // type 3, the account login.
                if (data.isSuccess() && !TextUtils.isEmpty(data.cookie)) {
                    UcLoginStatisticsUtils.sendLoginPageEvent("", "", "");
                    UcLoginStatisticsUtils.sendLoginPageEvent("mmlogin", "mm", "");
                    loginByCookie(data.cookie, 3);
                } else {
                    // Code 400 opens the password error dialog. Code 305 restarts loginDefault
                    // with force and no dialog, so FTokenCallback asks the view to show the
                    // password captcha. Any other code reports -1.
                    if (data.code == 400) {
                        if (view != null) {
                            view.showPasswordErrorDialog(data.msg);
                            view.sendPageEvent("mm", "failed", String.valueOf(data.code));
                        }
                    } else if (data.code == 305) {
                        if (view != null) {
                            loginDefault(context, null, true);
                            view.sendPageEvent("mm", "failed", String.valueOf(data.code));
                        }
                    } else {
                        if (view != null) {
                            view.onErrorCode(-1, "");
                            view.sendPageEvent("mm", "failed", String.valueOf(data.code));
                        }
                    }
                }
            }

            public void handleFailed(LoginModelV2 data) {
                if (view != null) {
                    // A null result is reported as -1 with an empty event value.
                    view.onErrorCode(data == null ? -1 : data.code, "");
                    view.sendPageEvent("mm", "failed", data == null ? "" : String.valueOf(data.code));
                }
            }

            @Override
            public void onError(Exception e) {
                UcLoginStatisticsUtils.sendLoginPageEvent("mmlogin", "login", "unavailable");
                if (view != null) {
                    view.onErrorCode(-1, "");
                    view.sendPageEvent("mm", "failed");
                }
            }

            @Override
            public void onResponse(Object o) {
                handleSuccess((LoginModelV2) o);
            }

            @Override
            public void onResultFailed(Object o) {
                handleFailed((LoginModelV2) o);
            }
        });
    }

    /**
     * One callback serves both WeChat and QQ; the setLoginType call made before each login decides
     * which labels and login type it reports. onStart sets isLoading, and onBindPhone, onFailed,
     * onSuccess and onCancel clear it.
     */
    private UcCommonThirdCallback thirdPartCallback = new UcCommonThirdCallback() {

        @Override
        public void onAuthSuccess(LoginModelV2 data) {
            // A null result sends no statistics.
            if (data == null) {
                return;
            }

            if (view != null) {
                String key = TextUtils.equals(getLoginType(), "weixin") ? "" : "";
                if (data.loginType == 1) {
                    UcLoginStatisticsUtils.sendLoginPageEvent("", "", "");
                    view.sendPageEvent(key, "");
                } else if (data.loginType == 2) {
                    UcLoginStatisticsUtils.sendLoginPageEvent("", "", "");
                    view.sendPageEvent(key, "");
                }
            }
        }

        @Override
        public void onBindPhone(String type, String token, String process) {
            UcLog.i("third login onBindPhone");
            dismissLoading();
            // Clearing isLoading makes any pending dismiss message from dismissLoadingLater do
            // nothing.
            isLoading = false;
            handleBindPhone(type, token, process);
            if (view != null) {
                String key = TextUtils.equals(getLoginType(), "weixin") ? "" : "qq";
                view.sendPageEvent(key, "bind");
            }
        }

        @Override
        public void onStart() {
            UcLog.i("third login onStart");
            showLoading("");
            isLoading = true;
        }

        @Override
        public void onFailed(int code, boolean retry) {
            UcLog.i("third login onFailed");
            dismissLoading();
            // Failure and cancel also hide the login dialog through ActivityListenerRegistry, like
            // the delayed dismiss in handleMessage.
            ActivityListenerRegistry.getInstance().hideLoginDialog();
            isLoading = false;
            if (view != null) {
                String key = TextUtils.equals(getLoginType(), "weixin") ? "" : "qq";
                view.sendPageEvent(key, "failed", String.valueOf(code));
                // An error code is shown only when retry is true; otherwise only the failure event
                // is sent.
                if (retry) {
                    view.onErrorCode(-1, "");
                }
            }
        }

        @Override
        public void onSuccess(User user, String cookie) {
            UcLog.i("third login onSuccess");
            // Loading stays visible on success unless autoFinish closes the page below.
            isLoading = false;
            ILoginCallBack callBack = UserCenterSDK.getInstance().getLoginCallBack();
            if (callBack != null) {
                ProtocolPrefs.setProtocolChecked(true);
                // The login type 4 marks WeChat and 5 marks QQ; loginByCookie uses 2 for phone and
                // 3 for account. Nothing is reported without a registered callback.
                callBack.onLoginSuccess(cookie, user, TextUtils.equals("weixin", getLoginType()) ? 4 : 5);
                if (view != null) {
                    String key = TextUtils.equals(getLoginType(), "weixin") ? "" : "qq";
                    view.sendPageEvent(key, "success");
                }
            }

            if (UserCenterConfig.autoFinish && view != null) {
                dismissLoading();
                view.closePage();
            }
        }

        @Override
        public void onCancel() {
            UcLog.i("third login onCancel");
            dismissLoading();
            ActivityListenerRegistry.getInstance().hideLoginDialog();
            isLoading = false;
            if (view != null) {
                String key = TextUtils.equals(getLoginType(), "weixin") ? "" : "qq";
                view.sendPageEvent(key, "cancel");
            }
        }
    };

    /**
     * type is 2 for SMS login and 3 for password login. It chooses between a statistics event (for
     * 2) and a view page event keyed "mm" (for 3) or "phone", and it decides which input is saved
     * after success.
     */
    public void loginByCookie(String cookie, int type) {
        // An empty cookie or a null request only reports failure; loading is left as it is.
        if (TextUtils.isEmpty(cookie)) {
            if (type == 2) {
                UcLoginStatisticsUtils.sendLoginPageEvent("", "", "failed");
            } else {
                if (view != null) {
                    view.sendPageEvent(type == 3 ? "mm" : "phone", "failed");
                }
            }
            return;
        }

        final UserCenterRequest request = UserCenter2345Manager.getInstance().userInfo(cookie);
        if (request == null) {
            if (type == 2) {
                UcLoginStatisticsUtils.sendLoginPageEvent("", "", "failed");
            } else {
                if (view != null) {
                    view.sendPageEvent(type == 3 ? "mm" : "phone", "failed");
                }
            }
            return;
        }

        request.execute(new UserCallback() {
            public void handleSuccess(final User user) {

                UcLog.i("login getUserInfo onResponse----> " + (user == null ? "" : user.toString()));
                ILoginCallBack loginCallBack = UserCenterSDK.getInstance().getLoginCallBack();
                if (loginCallBack != null) {
                    ProtocolPrefs.setProtocolChecked(true);
                    // The phone or account input is saved and the view is told of the login only
                    // when an SDK login callback is registered.
                    loginCallBack.onLoginSuccess(cookie, user, type);

                    if (type == 2) {
                        saveLoginPhone();
                    } else if (type == 3) {
                        saveLoginAccount();
                    }

                    if (view != null) {
                        view.onLoggedIn();
                        if (type == 2) {
                            UcLoginStatisticsUtils.sendLoginPageEvent("", "", "success");
                        } else {
                            view.sendPageEvent(type == 3 ? "mm" : "phone", "success");
                        }
                    }
                }

                // With autoFinish, loading is hidden and the page closes whether or not a login
                // callback exists.
                if (UserCenterConfig.autoFinish && view != null) {
                    dismissLoading();
                    view.closePage();
                }
            }

            public void handleFailed(final User user) {
                // A failed user-info request hides loading and reports -1; the user's code, if
                // any, goes only into the event.
                dismissLoading();
                UcLog.i("login getUserInfo onResultFailed----> " + (user == null ? "" : user.toString()));
                if (view != null) {
                    view.onErrorCode(-1, "");
                    if (type == 2) {
                        UcLoginStatisticsUtils.sendLoginPageEvent("", "", "failed", user == null ? "" : String.valueOf(user.code));
                    } else {
                        view.sendPageEvent(type == 3 ? "mm" : "phone", "failed", user == null ? "" : String.valueOf(user.code));
                    }
                }
            }

            @Override
            public void onError(final Exception e) {
                dismissLoading();
                UcLog.i("login getUserInfo onError----> " + (e == null ? "" : e.getMessage()));
                if (view != null) {
                    view.onErrorCode(-1, "");
                    if (type == 2) {
                        UcLoginStatisticsUtils.sendLoginPageEvent("", "", "failed");
                    } else {
                        view.sendPageEvent(type == 3 ? "mm" : "phone", "failed");
                    }
                }
            }

            @Override
            public void onResponse(Object o) {
                handleSuccess((User) o);
            }

            @Override
            public void onResultFailed(Object o) {
                handleFailed((User) o);
            }
        });
    }

    private void saveLoginPhone() {
        Context context = UserCenterSDK.getInstance().getContext();
        if (context != null && view != null) {
            String data = view.getPhoneNumber();
            if (!TextUtils.isEmpty(data)) {
                // Stored under KEY_LOGIN_PHONE in shared preferences; empty input leaves any
                // stored value unchanged.
                DataUtil.setStringToSharedPre(context, "KEY_LOGIN_PHONE", data);
            }
        }
    }

    private void saveLoginAccount() {
        Context context = UserCenterSDK.getInstance().getContext();
        if (context != null && view != null) {
            String data = view.getAccountText();
            if (!TextUtils.isEmpty(data)) {
                // Stored under KEY_LOGIN_ACCOUNT; empty input leaves any stored value unchanged.
                DataUtil.setStringToSharedPre(context, "KEY_LOGIN_ACCOUNT", data);
            }
        }
    }

    /**
     * 处理绑定手机号逻辑
     */
    private void handleBindPhone(String type, String bindType, String pureNumber) {
        // bindType picks the route. "phone" opens the bind activity, and "shanyan" opens it too,
        // skipping the extra dismiss when fast verify is enabled and needing the view to have an
        // activity. An empty or any other value only hides loading.
        if (TextUtils.isEmpty(bindType)) {
            dismissLoading();
            return;
        }

        if (TextUtils.equals("phone", bindType)) {
            dismissLoading();
            startBindPhoneActivity(view, type, pureNumber);
        } else if (TextUtils.equals("shanyan", bindType)) {
            if (!UserCenterConfig.isFastVerifyEnable()) {
                dismissLoading();
                startBindPhoneActivity(view, type, pureNumber);
                return;
            }

            if (view != null && view.getActivity() != null) {
                startBindPhoneActivity(view, type, pureNumber);
            }
        } else {
            dismissLoading();
        }
    }

    /**
     * type goes into PARAM_ACT and the third argument into PARAM_INFO; nothing starts if the view
     * or its activity fails checkContext.
     */
    private static void startBindPhoneActivity(ViewCallback view, String type, String actName) {
        if (view == null || !ContextUtils.checkContext(view.getActivity())) {
            return;
        }
        Activity activity = view.getActivity();
        Intent intent = new Intent(activity, UCThirdBindPhoneActivity.class);
        intent.putExtra("PARAM_ACT", type);
        intent.putExtra("PARAM_INFO", actName);
        activity.startActivity(intent);
    }

    /**
     * execute does nothing; onFailure hands the protocol title to showAgreement.
     */
    private LoginTask createInterceptor() {
        return new LoginTask() {
            @Override
            public void execute() {
            }

            @Override
            public void onFailure(String protocolTitle, String protocolLink) {
                showAgreement(protocolTitle, protocolTitle);
            }
        };
    }

    /**
     * 通知回调打开用户协议或隐私政策
     */
    public void showAgreement(String protocolTitle, String protocolLink) {
        // Requires the SDK context to be set, since getString is called on it directly.
        final Context context = UserCenterSDK.getInstance().getContext();
        String userProtocolTitle = context.getString(R.string.login_user_protocol_title);
        ILoginCallBack callBack = UserCenterSDK.getInstance().getLoginCallBack();
        if (callBack != null) {
            // A protocolLink equal to the user-protocol title string opens the user protocol; any
            // other value opens the privacy policy. Nothing happens without a registered login
            // callback.
            if (TextUtils.equals(protocolLink, userProtocolTitle)) {
                callBack.onProtocolClick(context.getString(R.string.uc_login_protocol_str));
            } else {
                callBack.onPrivacyClick(context.getString(R.string.uc_login_privacy_str));
            }
        }
    }
}
