/*
 * Drives one-tap phone-number login through a single process-wide manager. initAuth builds the
 * auth object once and gives it a callback. A token from the auth side goes to
 * UserCenterHelper.fastVerifyLogin, and that request's result either hands the user and cookie to
 * the host's ILoginCallBack or shows a dialog offering another login method. A loading dialog is
 * tracked through a weak reference so that showDialog and dismissDialog can be called from those
 * callbacks. The stored auth object, UserCenterConfig.fastVerifyError and the "initSyError"
 * preference are shared state set by initAuth, and other code reads the auth object through
 * getAuthInterface.
 */
package com.zendevan.fastverify;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.dalrevex.usercenter.UserCenterHelper;
import com.zendevan.R;
import com.zendevan.UserCenterSDK;
import com.zendevan.callback.ILoginCallBack;
import com.zendevan.callback.UserInfoRequestCallBack;
import com.zendevan.utils.ProtocolPrefs;
import com.zendevan.view.ToastUtils2;
import com.zendevan.fastverify.ali.AliAuthInterface;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.User;
import com.zendevan.library1.statistics.UcLoginStatisticsUtils;
import com.zendevan.library1.util.ContextUtils;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.UcLog;
import com.zendevan.view.ConfirmDialog;

import java.lang.ref.WeakReference;

public class FastVerifyManager {
    /**
     * Null until initAuth reaches its assignment. Once it is set, initAuth returns early, so the
     * object and its callback are built at most once per process.
     */
    private AuthInterface authInterface;
    /**
     * volatile so that the double-checked lock in getInstance never hands another thread a
     * reference to a partly constructed manager.
     */
    private volatile static FastVerifyManager instance;
    /**
     * Weak so that this singleton does not keep a finished Activity's loading dialog reachable;
     * get() can return null after collection.
     */
    private WeakReference<Dialog> dialogRef = null;

    private FastVerifyManager() {
    }

    public static FastVerifyManager getInstance() {
        if (instance == null) {
            synchronized (FastVerifyManager.class) {
                if (instance == null) {
                    instance = new FastVerifyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds the dialog on the current top Activity, and shows nothing if checkContext rejects it.
     * Used by the failure paths of initAuth and by the auth page's enterNextPage.
     */
    public void showSwitchLoginDialog(){
        final Activity activity = UserCenterSDK.getInstance().getTopActivity();
        if (ContextUtils.checkContext(activity)) {
            ConfirmDialog.create(activity)
                    .setContent("登录失败，是否为您切换至其他登录方式?")
                    .setCancelTextResId(R.string.uc_dialog_cancel)
                    .setConfirmText(activity.getString(R.string.uc_union_login_switch))
                    .setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onCancel(ConfirmDialog dialog) {
                            // Cancel only records the click here; nothing else in the login flow
                            // changes.
                            UcLoginStatisticsUtils.sendLoginPageEvent("dlfailed", "cancel","click");

                        }

                        @Override
                        public void onConfirm(ConfirmDialog dialog) {
                            // Confirm runs in this order: close this dialog, open the other login
                            // page from the same Activity, quit the auth page if one was created,
                            // then record the click.
                            ToastUtils2.dismissDialog(dialog);
                            UserCenterSDK.getInstance().enterOtherLoginPage(activity);
                            AuthInterface authInterface = FastVerifyManager.getInstance().getAuthInterface();
                            if (authInterface != null) {
                                authInterface.quitPage();
                            }
                            UcLoginStatisticsUtils.sendLoginPageEvent("dlfailed", "confirm", "click");
                        }
                    })
                    .show();
        }
    }

    /**
     * Creates a fresh loading dialog and dismisses the one tracked so far before showing it, so at
     * most one loading dialog is referenced at a time.
     */
    public void showDialog() {
        final Activity activity = UserCenterSDK.getInstance().getTopActivity();
        if (ContextUtils.checkContext(activity)) {
            Dialog dialog = ToastUtils2.createLoadingDialog(activity);
            if (dialog != null && !dialog.isShowing()) {
                dismissDialog();
                dialogRef = new WeakReference<Dialog>(dialog);
                dialog.show();
            }
        }
    }

    /**
     * Dismisses only the last dialog registered by showDialog. dialogRef is not cleared, so
     * repeated calls pass the same dialog to ToastUtils2.dismissDialog again.
     */
    public void dismissDialog() {
        if (dialogRef != null) {
            Dialog dialog = dialogRef.get();
            if (dialog != null) {
                ToastUtils2.dismissDialog(dialog);
            }
        }
    }
    public AuthInterface getAuthInterface() {
        return authInterface;
    }

    public void initAuth(final Context context) {
        // Guards re-entry: a second call after the auth object has been built, or a call with a
        // null context, does nothing.
        if (authInterface != null || context == null) {
            return;
        }
        try {
            UserInfoRequestCallBack userInfoRequestCallBack = new UserInfoRequestCallBack() {
                @Override
                public void onFail(int code, String message) {
                    UcLog.i("toLoginActivity fastVerify login userInfo fail code : " + code + " message : " + message);
                    dismissDialog();
                    showSwitchLoginDialog();
                    UcLoginStatisticsUtils.sendLoginPageEvent("alilogin","","failed", String.valueOf(code));
                }

                @Override
                public void onSuccess(User userInfo, String cookie) {
                    UcLog.i("toLoginActivity fastVerify login userInfo success");
                    // When a user is fetched, protocol agreement is stored as checked before the
                    // host callback runs, and the host receives the cookie, the user and the login
                    // type value 6.
                    ILoginCallBack loginCallBack = UserCenterSDK.getInstance().getLoginCallBack();
                    if (loginCallBack != null) {
                        //一键登录，自动勾选协议
                        ProtocolPrefs.setProtocolChecked(true);
                        loginCallBack.onLoginSuccess(cookie, userInfo, 6);
                    }

                    // The auth page and the loading dialog are closed here only when autoFinish is
                    // on; otherwise they are left open.
                    if (UserCenterConfig.autoFinish){
                        //登录成功做关闭操作
                        if (authInterface != null) {
                            authInterface.quitPage();
                        }
                        dismissDialog();
                    }
                    UcLoginStatisticsUtils.sendLoginPageEvent("alilogin","","success");
                }
            };
            AuthCallback authCallback = new AuthCallback() {
                @Override
                public void onSuccess(String token) {
                    UcLog.i("onSuccess");
                    // The token is only forwarded; the outcome arrives in userInfoRequestCallBack
                    // above.
                    UserCenterHelper.fastVerifyLogin(token, userInfoRequestCallBack);
                }

                @Override
                public void onFailed(String code, String msg) {
                    // A failed token step offers the switch-login dialog and logs the failure code
                    // as the event's extra value.
                    UcLog.i("onFailed, ----> code = " + code + ", msg = " + msg);
                    showSwitchLoginDialog();
                    UcLoginStatisticsUtils.sendLoginPageEvent("alilogin","","failed",code);
                }

                @Override
                public void onUnknownError() {
                    UcLog.i("onUnKnowError");
                    UcLoginStatisticsUtils.sendLoginPageEvent("alilogin","","failed");
                    // An unknown error skips the dialog: it goes straight to the other login page,
                    // quits the auth page and asks the host to finish its Activity.
                    UserCenterSDK.getInstance().enterOtherLoginPage(context);
                    AuthInterface authInterface = FastVerifyManager.getInstance().getAuthInterface();
                    if (authInterface != null) {
                        authInterface.quitPage();
                    }
                    ILoginCallBack loginCallBack = UserCenterSDK.getInstance().getLoginCallBack();
                    if (loginCallBack != null) {
                        loginCallBack.toFinishHostActivity();
                    }
                }

                @Override
                public void onEnterSuccess() {
                    UcLog.i("onEnterSuccess");
                    //关闭宿主Activity
                    ILoginCallBack loginCallBack = UserCenterSDK.getInstance().getLoginCallBack();
                    // Once the auth page has been entered, the host Activity is asked to finish.
                    if (loginCallBack != null) {
                        loginCallBack.toFinishHostActivity();
                    }
                }

                @Override
                public void onEnterFailed() {
                    UcLog.i("onEnterFailed");
                    // If entering the auth page fails, the user is moved to the other login page
                    // and the host Activity is asked to finish.
                    UserCenterSDK.getInstance().enterOtherLoginPage(context);
                    UcLoginStatisticsUtils.sendLoginPageEvent("alilogin","","failed");
                    ILoginCallBack loginCallBack = UserCenterSDK.getInstance().getLoginCallBack();
                    if (loginCallBack != null) {
                        loginCallBack.toFinishHostActivity();
                    }

                }
            };
            authInterface = new AliAuthInterface();
            // The callback is attached right after creation, before getAuthInterface can hand the
            // object to a login request.
            authInterface.setAuthCallback(authCallback);
            UcLoginStatisticsUtils.sendLoginPageEvent("alicsh","","success");
            // Success clears both the in-memory error flag and its persisted copy, so a failure
            // stored earlier does not outlive a later successful build.
            UserCenterConfig.fastVerifyError = false;
            DataUtil.setBooleanToSharedPre(context, "initSyError", false);
        } catch (Throwable e) {
            UcLog.e("PhoneNumberAuthManager", "createAuthInterface error", e);
            UcLoginStatisticsUtils.sendLoginPageEvent("alicsh","","failed");
            UserCenterConfig.fastVerifyError = true;
            DataUtil.setBooleanToSharedPre(context, "initSyError", true);
        }
    }

}
