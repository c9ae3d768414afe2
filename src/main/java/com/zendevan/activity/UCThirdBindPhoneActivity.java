/*
 * Binds a phone number to a third-party login identified by loginAct and then logs the user in
 * with the cookie the server returns. Requesting an SMS code goes through requestSmsCode and
 * sendSmsCode; a 305 reply opens a CaptchaDialog, whose confirm resends the request with the typed
 * captcha and the dialog's session id, and a 200 reply starts a 60-second resend countdown run on
 * handler. submitBind sends phone, code, info and the stored sessionId to loginBindPhone, and a
 * successful reply with a cookie goes to loginWithCookie, which fetches the user and reports it to
 * the SDK login callback. phoneValid and codeFilled, kept by the two text watchers, decide whether
 * the bind button is enabled. The activity registers with ActivityListenerRegistry in onCreate and
 * unregisters in onDestroy, and implements enterNextPage and hideLoadingDlg from
 * UiOptionActionCallBack.
 */
package com.zendevan.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrevex.usercenter.UserCenterHelper;
import com.zendevan.AccountUtils;
import com.zendevan.BaseActivity2;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.manager.ActivityListenerRegistry;
import com.zendevan.callback.ILoginCallBack;
import com.zendevan.callback.UiOptionActionCallBack;
import com.zendevan.callback.UserInfoRequestCallBack;
import com.zendevan.utils.ProtocolPrefs;
import com.zendevan.view.ToastUtils2;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.LoginModelV2;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.ThirdPartLoginResultCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.statistics.UcLoginStatisticsUtils;
import com.zendevan.library1.util.ContextUtils;
import com.zendevan.library1.util.RegularPhone;
import com.zendevan.library1.util.UcLog;
import com.zendevan.listener.UcClickFastListener;
import com.zendevan.view.CaptchaDialog;
import com.zendevan.view.SingleButtonDialog;

/**
 * description:第三方登录绑定手机
 */
public class UCThirdBindPhoneActivity extends BaseActivity2 implements UiOptionActionCallBack {

    /**
     * 登录来源 微信登录 weixin  qq登录 qq
     */
    private String loginAct = "weixin";

    /**
     * Taken from the PARAM_INFO extra and passed unchanged to loginBindPhone.
     */
    private String info;

    /**
     * One loading dialog shared by the SMS and bind requests; onDestroy dismisses it so it does
     * not stay attached after the activity goes away.
     */
    private Dialog loadingDialog;

    private TitleBarView mTitleBarView;
    private EditText phoneEdit;
    private ImageView clearPhoneView;
    private EditText verifyCodeEdit;
    private TextView tipText;
    private Button sendCodeButton;
    private Button bindButton;
    private ImageView clearCodeView;

    //验证码 倒计时
    private Handler handler;
    //图形验证码或发送验证码接口返回的sessionId
    private String sessionId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_third_bind_phone_activity);

        ActivityListenerRegistry.getInstance().register(this);

        // Replaces the "weixin" default; if PARAM_ACT is missing loginAct becomes null, which
        // trackBindEvent reports as "qq" and loginWithCookie maps to type 4.
        loginAct = getIntent().getStringExtra("PARAM_ACT");
        info = getIntent().getStringExtra("PARAM_INFO");

        // Created on the main thread, so the countdown ticks it posts run on the UI thread and may
        // touch sendCodeButton.
        handler = new Handler();
        initViews();
        initListeners();
        UcLog.i("ThirdBindPhoneActivity act:" + loginAct);
        trackBindEvent("", "show", "");
    }

    /**
     * stopCountdown removes any pending tick, so the countdown does not keep posting itself and
     * updating the button after the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
        stopCountdown();
        ActivityListenerRegistry.getInstance().unregister(this);
    }

    /**
     * Called through UiOptionActionCallBack; hides any loading dialog before closing the screen.
     */
    @Override
    public void enterNextPage() {
        dismissLoading();
        finish();
    }

    @Override
    public void hideLoadingDlg() {
        dismissLoading();
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.etPhone);
        clearPhoneView = (ImageView) findViewById(R.id.imgClearPhone);
        verifyCodeEdit = (EditText) findViewById(R.id.etVerifyCode);
        tipText = (TextView) findViewById(R.id.txt_tip);
        sendCodeButton = (Button) findViewById(R.id.btnPhoneSendBindCode);
        bindButton = (Button) findViewById(R.id.btnBinding);
        clearCodeView = (ImageView) findViewById(R.id.img_clear_code);


        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setTitle("绑定手机");
        mTitleBarView.setBtnRightVisibility(View.GONE);
        // The help text is HTML from resources; tapping it opens the dialer with the number in the
        // tel: URI.
        tipText.setText(Html.fromHtml(getString(R.string.help_phone_msg)));
        tipText.setOnClickListener(new UcClickFastListener() {
            @Override
            public void onFastClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "4000000000");
                intent.setData(data);
                PackageManager packageManager = getPackageManager();
                // The dialer is started only when some activity can handle ACTION_DIAL; otherwise
                // the tap does nothing.
                if (packageManager != null && intent.resolveActivity(packageManager) != null) {
                    startActivity(intent);
                }
            }
        });

        applyButtonTheme(bindButton);
    }

    private void initListeners() {
        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon follows the text alone here, not focus, and phoneValid uses
                // AccountUtils.isPhoneNumber on each edit.
                if (!TextUtils.isEmpty(editable)) {
                    phoneValid = AccountUtils.isPhoneNumber(editable.toString());
                    clearPhoneView.setVisibility(View.VISIBLE);
                } else {
                    phoneValid = false;
                    clearPhoneView.setVisibility(View.GONE);
                }
                updateBindButton();
            }
        });

        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty code counts as filled; its length is not checked.
                codeFilled = !TextUtils.isEmpty(s);
                updateBindButton();
            }
        });

        mTitleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClicked(v);
            }
        });
        clearCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCode(v);
            }
        });
        sendCodeButton.setOnClickListener(new UcClickFastListener() {
            @Override
            public void onFastClick(View v) {
                // A plain request: empty captcha and no dialog, which makes sendSmsCode clear
                // sessionId and take the "request mode" branch.
                requestSmsCode("", null);
            }
        });

        bindButton.setOnClickListener(new UcClickFastListener() {
            @Override
            public void onFastClick(View v) {
                submitBind();
            }
        });
        clearPhoneView.setOnClickListener(new UcClickFastListener() {
            @Override
            public void onFastClick(View v) {
                phoneEdit.setText("");
            }
        });
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onPhoneFocusChanged(v, hasFocus);
            }
        });
    }

    /**
     * Acts only when there is text; with an empty field the watcher has already hidden the clear
     * icon, and focus changes leave it hidden.
     */
    private void onPhoneFocusChanged(View v, boolean hasFocus) {
        if (!TextUtils.isEmpty(phoneEdit.getText())) {
            if (clearPhoneView != null) {
                int visible = hasFocus ? View.VISIBLE : View.GONE;
                clearPhoneView.setVisibility(visible);
            }
        }
    }

    /**
     * Validates with RegularPhone.isMobile, a different check from the watcher's
     * AccountUtils.isPhoneNumber, and toasts instead of sending when it fails.
     */
    private void requestSmsCode(String captchaCode, CaptchaDialog captchaDialog) {
        if (phoneEdit == null) {
            return;
        }
        if (phoneEdit.getText() == null || !RegularPhone.isMobile(phoneEdit.getText().toString())) {
            ToastUtils2.showError(this, "手机号码错误");
            return;
        }
        trackBindEvent("hqyzm", "click", "");
        sendSmsCode(phoneEdit.getText().toString(), captchaCode, captchaDialog);
    }

    private void clearCode(View view) {
        verifyCodeEdit.setText("");
    }

    /**
     * Goes back through requestSmsCode, so the phone is read and checked again and sendSmsCode
     * uses the dialog's session id and typed code.
     */
    private void onCaptchaVerified(CaptchaDialog captchaDialog) {
        if (captchaDialog != null) {
            requestSmsCode(captchaDialog.getInputCode(), captchaDialog);
        }
    }

    private void onCloseClicked(View v) {
        trackBindEvent("close", "click", "");
        finish();
    }

    /**
     * Checks only that phone and code are non-empty; a null request leaves no loading dialog open,
     * because showLoading is called only after the request exists.
     */
    private void submitBind() {
        if (!ContextUtils.checkContext(this)) {
            return;
        }
        if (phoneEdit == null || verifyCodeEdit == null) {
            return;
        }
        if (phoneEdit.getText() == null || TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastUtils2.showError(this, "手机号码错误");
            return;
        }
        if (verifyCodeEdit.getText() == null || TextUtils.isEmpty(verifyCodeEdit.getText().toString())) {
            ToastUtils2.showError(this, "验证码错误");
            return;
        }
        trackBindEvent("bd", "click", "");
        String phone = phoneEdit.getText().toString();
        String code = verifyCodeEdit.getText().toString();
        UserCenterRequest callBack = UserCenter2345Manager.getInstance().loginBindPhone(UserCenterConfig.MID, loginAct, phone, code, info, sessionId);
        if (callBack == null) {
            trackBindEvent("bd", "bdfailed", "phoneBind request null");
            ToastUtils2.showError(this, "绑定失败");
            return;
        }
        showLoading("登录中...");
        // onResponse and onResultFailed cast their object to LoginModelV2 and route it to
        // handleSuccess and handleFailure; onError covers exceptions.
        callBack.execute(new ThirdPartLoginResultCallback() {
            public void handleFailure(LoginModelV2 loginModel) {
                dismissLoading();
                trackBindEvent("bd", "bdfailed", loginModel != null ? ("phoneBind" + loginModel.code) : "model null");
                showError(loginModel != null && !TextUtils.isEmpty(loginModel.msg) ? loginModel.msg : "");
            }

            @Override
            public void onError(Exception e) {
                dismissLoading();
                trackBindEvent("bd", "bdfailed", "onError");
                showError("");
            }

            public void handleSuccess(LoginModelV2 loginModel) {
                final LoginModelV2 model = loginModel;
                if (model == null) {
                    dismissLoading();
                    trackBindEvent("bd", "bdfailed", "phoneBind response null");
                    showError("");
                } else if (model.isSuccess() && !TextUtils.isEmpty(model.cookie)) {
                    // loginType 1 sends "ptdl" events and 2 sends "zcdl"; any other value sends
                    // none of these but still logs in.
                    if (model.loginType == 1) {
                        UcLoginStatisticsUtils.sendLoginPageEvent("yhzxdl", "", "ptdl");
                        UcLoginStatisticsUtils.sendLoginPageEvent("sjhbd", "bd", "ptdl");
                    } else if (model.loginType == 2) {
                        UcLoginStatisticsUtils.sendLoginPageEvent("yhzxdl", "", "zcdl");
                        UcLoginStatisticsUtils.sendLoginPageEvent("sjhbd", "bd", "zcdl");
                    }
                    loginWithCookie(model.cookie);
                } else if (!TextUtils.isEmpty(model.msg)) {
                    dismissLoading();
                    trackBindEvent("bd", "bdfailed", "phoneBind" + model.code);
                    showError(model.msg);
                } else {
                    dismissLoading();
                    trackBindEvent("bd", "bdfailed", "phoneBind" + model.code);
                    showError("");
                }
            }

            @Override
            public void onResponse(Object o) {
                handleSuccess((LoginModelV2) o);
            }

            @Override
            public void onResultFailed(Object o) {
                handleFailure((LoginModelV2) o);
            }
        });
    }

    /**
     * Fetches the user for the cookie and passes it to the SDK login callback with type 5 for "qq"
     * and 4 otherwise; the protocol flag is set only when a callback is registered. When
     * autoFinish is false the loading dialog is not dismissed here on success and stays until
     * hideLoadingDlg, enterNextPage or onDestroy.
     */
    private void loginWithCookie(String cookie) {
        UserCenterHelper.getUserInfo(cookie, new UserInfoRequestCallBack() {
            @Override
            public void onSuccess(User user, String cookie) {
                UcLog.i("bind and login success");
                ILoginCallBack callBack = UserCenterSDK.getInstance().getLoginCallBack();
                if (callBack != null) {
                    ProtocolPrefs.setProtocolChecked(true);
                    callBack.onLoginSuccess(cookie, user, TextUtils.equals(loginAct, "qq") ? 5 : 4);
                }
                if (UserCenterConfig.autoFinish) {
                    dismissLoading();
                    UserCenterSDK.getInstance().finishLoginActivity();
                }
                trackBindEvent("bd", "bdsuccess", "");
            }

            @Override
            public void onFail(int code, String msg) {
                showError(TextUtils.isEmpty(msg) ? "" : msg);
                dismissLoading();
                trackBindEvent("bd", "bdfailed", "UserInfoCode" + code);
            }
        });
    }

    /**
     * 发送验证码接口返回305后调用此方法唤起验证码输入框
     */
    private void showCaptchaDialog(String sessionId) {
        // Skipped if the activity is no longer usable; the dialog gets the session id from the 305
        // reply, and its confirm goes to onCaptchaVerified.
        if (!ContextUtils.checkContext(this)) {
            return;
        }

        CaptchaDialog captchaDialog = new CaptchaDialog(this, sessionId);
        captchaDialog.setOnConfirmListener(new CaptchaDialog.OnConfirmListener() {
            @Override
            public void onConfirm(CaptchaDialog dialog) {
                onCaptchaVerified(dialog);
            }
        });
        captchaDialog.show();
    }


    /**
     * A new dialog is built only when none is showing, so a call while one is up reuses it with
     * its old text; for example sendSmsCode's empty message leaves an open "登录中..." dialog as it
     * is.
     */
    private void showLoading(String msg) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = ToastUtils2.createLoadingDialog(this, msg);
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        ToastUtils2.dismissDialog(loadingDialog);
    }

    /**
     * An empty message falls back to R.string.uc_bind_phone_failed, so every failure path can pass
     * "" for the generic text.
     */
    public void showError(String errorMsg) {
        if (!ContextUtils.checkContext(this)) {
            return;
        }

        final SingleButtonDialog dialog = SingleButtonDialog.create(this);
        if (TextUtils.isEmpty(errorMsg)) {
            dialog.setMessageResId(R.string.uc_bind_phone_failed);
        } else {
            dialog.setMessage(errorMsg);
        }
        dialog.show();
    }

    /**
     * Both start false and change only in the text watchers; updateBindButton enables binding only
     * when both are true, for example a valid phone with an empty code keeps it disabled.
     */
    private boolean phoneValid = false;
    private boolean codeFilled = false;

    private void updateBindButton() {
        if (codeFilled && phoneValid) {
            bindButton.setEnabled(true);
        } else {
            bindButton.setEnabled(false);
        }
    }

    private void sendSmsCode(String phone, String captcha, CaptchaDialog captchaDialog) {
        // Cleared on a plain request and set to the dialog's id on a captcha retry; a non-empty
        // sessionId in the reply then replaces it, and submitBind later sends whatever is stored.
        sessionId = captchaDialog == null ? "" : captchaDialog.getSessionId();
        UserCenterRequest callBack = UserCenter2345Manager.getInstance().loginBindPhoneSendCode(loginAct, UserCenterConfig.MID, phone, captcha, sessionId);
        if (callBack == null) {
            return;
        }
        showLoading("");
        callBack.execute(new ThirdPartLoginResultCallback() {
            // Falls back to "发送失败" when the model or its msg is empty.
            public void handleFailure(LoginModelV2 loginModel) {
                String msg = "发送失败";
                if (loginModel != null && !TextUtils.isEmpty(loginModel.msg)) {
                    msg = loginModel.msg;
                }
                dismissLoading();
                ToastUtils2.showError(UCThirdBindPhoneActivity.this, msg);
            }

            @Override
            public void onError(Exception e) {
                dismissLoading();
                UcLoginStatisticsUtils.sendLoginPageEvent("thlogin", "hqyzm", "unavailable");
                ToastUtils2.showError(UCThirdBindPhoneActivity.this, "发送失败");
            }

            public void handleSuccess(LoginModelV2 loginModel) {
                dismissLoading();
                if (loginModel == null) {
                    ToastUtils2.showError(UCThirdBindPhoneActivity.this, "发送失败");
                    return;
                }
                if (!TextUtils.isEmpty(loginModel.sessionId)) {
                    sessionId = loginModel.sessionId;
                }
                // With the captcha dialog open, 200 closes it, toasts and starts the countdown,
                // 304 keeps it open and calls showErrorAndRefresh, and any other code closes it
                // and toasts msg.
                if (captchaDialog != null && captchaDialog.isShowing()) {
                    // inputting captcha mode
                    if (loginModel.code == 200) {
                        captchaDialog.hideErrorTips();
                        captchaDialog.dismiss();
                        ToastUtils2.showSuccess(UCThirdBindPhoneActivity.this, "发送成功");
                        startResendCountdown();
                    } else if (loginModel.code == 304) {
                        captchaDialog.showErrorAndRefresh();
                    } else {
                        captchaDialog.dismiss();
                        ToastUtils2.showError(UCThirdBindPhoneActivity.this, loginModel.msg);
                    }
                } else {
                    // request mode
                    if (loginModel.code == 305) {
                        // Uses sessionId after the update above, so the captcha is tied to the id
                        // from this reply when one was sent.
                        showCaptchaDialog(sessionId);
                    } else if (loginModel.code == 200) {
                        // In this branch a 200 starts the countdown without a success toast.
                        startResendCountdown();
                    } else {
                        ToastUtils2.showError(UCThirdBindPhoneActivity.this, loginModel.msg);
                    }
                }
            }

            @Override
            public void onResponse(Object o) {
                handleSuccess((LoginModelV2) o);
            }

            @Override
            public void onResultFailed(Object o) {
                handleFailure((LoginModelV2) o);
            }
        });
    }

    /**
     * Seconds left; set to 60 by startCountdown and lowered by one on each tick.
     */
    private int countdown;

    /**
     * Builds a new tick runnable each time. Trace: startCountdown sets 60 and shows "(60s)"; 1000
     * ms later the first tick shows 59, and after the sixtieth tick it reaches 0, stops reposting
     * and calls stopCountdown, so the button stays disabled for about 60 seconds.
     */
    protected void startResendCountdown() {
        countdownRunnable = new Runnable() {
            @Override
            public void run() {
                countdown--;
                sendCodeButton.setText("重新发送(" + countdown + "s)");
                if (countdown > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    stopCountdown();
                }
            }
        };

        startCountdown();
    }

    private Runnable countdownRunnable;

    /**
     * The button is disabled while counting so no new code can be requested; the first tick is
     * posted only when handler exists.
     */
    private void startCountdown() {
        countdown = 60;
        if (handler != null) {
            handler.postDelayed(countdownRunnable, 1000);
        }
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText("重新发送(60s)");
            sendCodeButton.setTextColor(getResources().getColor(R.color.bt_code_unenable_textColor));
        }
    }

    /**
     * Removes the pending tick and restores the button's text, colour and enabled state; runs when
     * the count reaches zero and from onDestroy.
     */
    private void stopCountdown() {
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("重新发送");
            sendCodeButton.setTextColor(getResources().getColor(R.color.bt_code_enable_textColor));
        }
    }

    /**
     * All events go to page "sjhbd"; the attach text gets "wx" in front when loginAct is "weixin"
     * and "qq" otherwise, so "onError" becomes "wxonError".
     */
    private void trackBindEvent(String label, String action, String attach) {
        UcLoginStatisticsUtils.sendLoginPageEvent("sjhbd", label, action, (TextUtils.equals(loginAct, "weixin") ? "wx" : "qq") + attach);
    }
}
