/*
 * Runs the screen that binds a phone number to the signed-in account, or changes it when bindType
 * is not 1. Typing in the two fields sets the phoneIsOk and verifyCodeIsOk flags, and
 * updateSendCodeButton and updateBindButton turn those flags into button states. Requesting a code
 * goes through sendVerifyCode, which may open a CaptchaDialog and then call itself again with the
 * solved captcha stored in verifyVoucher and cookie. A reply with code 200 starts the 60-second
 * resend cooldown, driven by countdownHandler and countdownTask. The bind button submits the
 * number and the code, and on success refreshes the account, notifies the SDK callback and closes.
 */
package com.zendevan.activity;

import android.content.ComponentName;
import android.content.Context;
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
import com.zendevan.UserInfoChangedCallback;
import com.zendevan.view.ToastUtils2;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.statistics.EventTracker;
import com.zendevan.library1.statistics.UcLoginStatisticsUtils;
import com.zendevan.library1.util.ContextUtils;
import com.zendevan.view.CaptchaDialog;
import com.zendevan.view.SingleButtonDialog;

public class BindPhoneActivity extends BaseActivity2 {

    /**
     * True only while the phone field holds text that AccountUtils.isPhoneNumber accepts; it gates
     * both the send-code button and the bind button.
     */
    private boolean phoneIsOk = false;

    /**
     * True whenever the code field is non-empty; no length or format check is applied to the code.
     */
    private boolean verifyCodeIsOk = false;

    private Button sendVerifyCodeBut;

    private Button bindPhoneBut;

    private EditText phoneNumEt;

    private EditText verifyCodeEt;

    private TitleBarView titleBar;

    private ImageView clearPhoneIv;

    private ImageView clearCodeIv;

    private TextView tvTip;

    /**
     * 1为绑定，其他为修改
     */
    private int bindType;

    /**
     * The tick currently scheduled on countdownHandler; it is null until the first successful code
     * request and is rebuilt on every later one.
     */
    private Runnable countdownTask;

    private Handler countdownHandler;

    /**
     * Seconds left in the cooldown; startCountdown sets it to 60 and each tick lowers it by one
     * until it reaches 0.
     */
    private int curSeconds = 0;

    /**
     * Session cookie sent with every request here. It starts as UserCenterConfig.cookie and gets
     * the captcha session id appended once a captcha is confirmed, so the later bind request
     * carries that id too.
     */
    String cookie;
    /**
     * 验证码
     */
    private String verifyVoucher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bind_phone_belongto_uc2345);
        // Stays empty until a captcha is solved, and is sent as it is with the first code request.
        verifyVoucher = "";
        // A missing extra defaults to 1, which selects bind mode.
        bindType = getIntent().getIntExtra("bindType", 1);
        cookie = UserCenterConfig.cookie;
        // Created on the main thread, so the ticks posted to it run on the UI thread and may
        // update the button text.
        countdownHandler = new Handler();

        initViews();
        initListeners();
        trackEvent("", "show");
    }

    protected void startResendCountdown() {
        // Builds the per-second tick and starts a fresh 60-second cooldown; runs only after a code
        // request returns 200. The previous runnable's pending tick is removed before it is
        // replaced.
        stopCountdown();
        countdownTask = new Runnable() {

            public void run() {
                // Example: startCountdown sets 60, so the first tick shows 59s. The tick that
                // brings the count to 0 shows 0s and then calls stopCountdown, which resets the
                // label, so the cooldown lasts 60 one-second ticks.
                --curSeconds;
                sendVerifyCodeBut.setText("重新发送" + "(" + curSeconds + "s)");
                if (curSeconds > 0) {
                    countdownHandler.postDelayed(this, 1000L);
                } else {
                    stopCountdown();
                }
            }
        };
        startCountdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so it cannot fire against this activity's views after
        // destruction.
        stopCountdown();
    }

    private void initViews() {
        phoneNumEt = (EditText) findViewById(R.id.etPhone);
        verifyCodeEt = (EditText) findViewById(R.id.etVerifyCode);
        tvTip = (TextView) findViewById(R.id.txt_tip);
        sendVerifyCodeBut = (Button) findViewById(R.id.btnPhoneSendBindCode);
        bindPhoneBut = (Button) findViewById(R.id.btnBinding);
        clearCodeIv = (ImageView) findViewById(R.id.img_clear_code);
        clearPhoneIv = (ImageView) findViewById(R.id.img_clear_phone);
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle("绑定手机");
        titleBar.setBtnRightVisibility(View.GONE);

        applyButtonTheme(bindPhoneBut);

        // The help text is HTML taken from resources; tapping it opens the dialer with a fixed
        // number already entered.
        tvTip.setText(Html.fromHtml(getString(R.string.help_phone_msg)));

        tvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "4001234567");
                intent.setData(data);
                PackageManager packageManager = getPackageManager();
                // resolveActivity returns null when no app handles ACTION_DIAL. In that case
                // nothing happens, instead of startActivity throwing.
                if (packageManager != null) {
                    ComponentName componentName = intent.resolveActivity(packageManager);
                    if (componentName != null) {
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * The button is enabled only when both flags hold; this runs after every change to either
     * field.
     */
    private void updateBindButton() {
        if (verifyCodeIsOk && phoneIsOk) {
            bindPhoneBut.setEnabled(true);
        } else {
            bindPhoneBut.setEnabled(false);
        }
    }

    /**
     * With a valid number this cancels any running cooldown and re-enables sending, so each edit
     * that leaves a valid number lets a code be requested again at once. With an invalid number
     * the button is only disabled.
     */
    private void updateSendCodeButton() {
        if (phoneIsOk) {
            stopCountdown();
            sendVerifyCodeBut.setEnabled(true);
            sendVerifyCodeBut.setText("获取验证码");
        } else {
            sendVerifyCodeBut.setEnabled(false);
        }
    }

    /**
     * Puts the button in its 60s starting state and disables it; the first tick runs one second
     * later. It is only called from startResendCountdown, after countdownTask has been built.
     */
    private void startCountdown() {
        curSeconds = 60;
        if (countdownHandler != null) {
            countdownHandler.postDelayed(countdownTask, 1000L);
        }
        if (sendVerifyCodeBut != null) {
            sendVerifyCodeBut.setEnabled(false);
            sendVerifyCodeBut.setText("重新发送(" + curSeconds + "s)");
        }
    }

    /**
     * The null checks allow calls before initViews has run. The button ends enabled only if the
     * current number is valid, and shows the plain resend label.
     */
    private void stopCountdown() {
        if (countdownHandler != null) {
            countdownHandler.removeCallbacks(countdownTask);
        }
        if (sendVerifyCodeBut != null) {
            sendVerifyCodeBut.setEnabled(phoneIsOk);
            sendVerifyCodeBut.setText("重新发送");
        }
    }

    /**
     * 设置输入框和按钮的监听
     */
    private void initListeners() {
        phoneNumEt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty handles an empty field before the format check runs.
                if (!TextUtils.isEmpty(s) && AccountUtils.isPhoneNumber(s.toString())) {
                    phoneIsOk = true;
                } else {
                    phoneIsOk = false;
                }
                updateSendCodeButton();
                updateBindButton();
                // The clear icon shows only for a focused, non-empty field; the focus listener
                // below applies the same rule whenever focus moves.
                if (TextUtils.isEmpty(s) || phoneNumEt.hasFocus() == false) {
                    clearPhoneIv.setVisibility(View.GONE);
                } else {
                    clearPhoneIv.setVisibility(View.VISIBLE);
                }
            }
        });
        phoneNumEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (TextUtils.isEmpty(phoneNumEt.getText()) || hasFocus == false) {
                    clearPhoneIv.setVisibility(View.GONE);
                } else {
                    clearPhoneIv.setVisibility(View.VISIBLE);
                }
            }
        });
        clearPhoneIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged, which clears phoneIsOk and updates
                // both buttons.
                phoneNumEt.setText("");
            }
        });
        verifyCodeEt.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    verifyCodeIsOk = true;
                } else {
                    verifyCodeIsOk = false;
                }
                updateBindButton();
            }
        });
        titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("return", "click");
                finish();
            }
        });
        clearCodeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeEt.setText("");
            }
        });
        sendVerifyCodeBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("hqyzm", "click");
                // null means no captcha dialog is open yet; sendVerifyCode creates one if the
                // server asks for it.
                sendVerifyCode(null);
            }
        });
        bindPhoneBut.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                trackEvent("bd", "click");
                // Both fields are checked again here even though the button is only enabled when
                // they are set.
                if (!TextUtils.isEmpty(phoneNumEt.getText())
                        && !TextUtils.isEmpty(verifyCodeEt.getText())) {
                    final String phoneNumber = phoneNumEt.getText().toString();
                    String verifyCode = verifyCodeEt.getText().toString();

                    UserCenterRequest request;
                    // bindType 1 calls the bind endpoint; any other value calls the edit endpoint
                    // with the same arguments.
                    if (bindType == 1) {
                        request = UserCenter2345Manager.getInstance().bindPhoneV2(cookie,
                                phoneNumber, verifyCode);
                    } else {
                        request = UserCenter2345Manager.getInstance().editPhoneV2(cookie,
                                phoneNumber, verifyCode);
                    }
                    // A null request ends the click silently, with no event and no message.
                    if (request == null) {
                        return;
                    }
                    // onResponse and onResultFailed cast the reply and forward it to handleSuccess
                    // and handleFailure. Those call the superclass versions through super, so the
                    // forwarding does not loop back into itself.
                    request.execute(new Response2345Callback() {
                        public void handleFailure(Response2345 response) {
                            super.onResultFailed(response);
                            trackEvent("", "bdfailed");
                            Context context = BindPhoneActivity.this;
                            // A null response or an invalid activity skips the error dialog, but
                            // the failure event has already been tracked.
                            if (response == null || !ContextUtils.checkContext(context)) {
                                return;
                            }
                            showErrorDialog(response.msg);
                        }

                        public void handleSuccess(Response2345 response) {
                            super.onResponse(response);

                            trackEvent("", "bdsuccess");
                            ToastUtils2.showSuccess(getApplicationContext(), "绑定成功");
                            // cookie may include the captcha session id that was appended while
                            // the code was being sent.
                            UserCenterHelper.refreshUserAccount(cookie);
                            UserInfoChangedCallback callback = UserCenterSDK.getInstance()
                                    .getUserInfoChangedCallback();
                            if (callback != null) {
                                // Passes the number captured when the click ran, not whatever the
                                // field holds now.
                                callback.onPhoneChanged(phoneNumber);
                            }
                            finish();
                        }

                        @Override
                        public void onResponse(Object response) {
                            handleSuccess((Response2345) response);
                        }

                        @Override
                        public void onResultFailed(Object response) {
                            handleFailure((Response2345) response);
                        }

                        @Override
                        public void onError(Exception e) {
                            super.onError(e);
                            trackEvent("", "bdfailed");
                            ToastUtils2.showError(getApplicationContext(), "绑定失败");
                        }
                    });
                }
            }
        });
    }

    /**
     * Requests a verification code for the current number, sending bindCode or editCode depending
     * on bindType. dialog is the CaptchaDialog whose confirm led to this call, or null when the
     * call comes from the button.
     */
    private void sendVerifyCode(final CaptchaDialog dialog) {
        /**
         * 根据type区分（绑定：bindCode；修改：editCode）
         */
        UserCenterRequest request;
        // An empty field makes this a no-op; the number's format is not checked again here.
        if (TextUtils.isEmpty(phoneNumEt.getText())) {
            return;
        }
        if (bindType == 1) {
            request = UserCenter2345Manager.getInstance().sendCodeForBindPhone(cookie,
                    "bindCode", phoneNumEt.getText().toString(),verifyVoucher);
        } else {
            request = UserCenter2345Manager.getInstance().sendCodeForBindPhone(cookie,
                    "editCode", phoneNumEt.getText().toString(),verifyVoucher);
        }
        if (request == null) {
            return;
        }
        request.execute(new Response2345Callback() {
            public void handleFailure(Response2345 response) {
                super.onResultFailed(response);
                CaptchaDialog captchaDialog = null;
                Context context = BindPhoneActivity.this;
                if (!ContextUtils.checkContext(context)) {
                    return;
                }
                if (response != null) {

                    // 304: reuse the open captcha dialog, or create one if none is open, and call
                    // showErrorAndRefresh on it.
                    if (response.code == 304) {
                        if (dialog == null) {
                            captchaDialog = new CaptchaDialog(BindPhoneActivity.this, cookie);
                        } else {
                            captchaDialog = dialog;
                        }
                        captchaDialog.showErrorAndRefresh();
                    } else if (response.code == 305) {
                        captchaDialog = new CaptchaDialog(BindPhoneActivity.this, cookie);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    // For 304 and 305 a confirm listener is attached and the dialog shown. Any
                    // other code leaves captchaDialog null and falls through to the error dialog,
                    // which also closes any open captcha.
                    final CaptchaDialog finalDialog = captchaDialog;
                    if (finalDialog != null) {
                        finalDialog.setOnConfirmListener(new CaptchaDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(CaptchaDialog confirmedDialog) {
                                // The solved code and the session id are stored on the activity
                                // before sending again. The base is always
                                // UserCenterConfig.cookie, so repeated confirms replace the
                                // appended session id instead of stacking them.
                                verifyVoucher = confirmedDialog.getInputCode();
                                cookie = UserCenterConfig.cookie + ";" + confirmedDialog.getSessionId();
                                // Passing the confirmed dialog lets the next reply reuse it on 304
                                // or dismiss it on success.
                                sendVerifyCode(confirmedDialog);
                            }
                        });
                        finalDialog.show();
                    } else {
                        showErrorDialog(response.msg);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
            }

            public void handleSuccess(Response2345 response) {
                if (!ContextUtils.checkContext(BindPhoneActivity.this) || response == null) {
                    return;
                }

                // Only code 200 dismisses the captcha and starts the cooldown; any other code that
                // arrives here does nothing.
                if (response.code == 200) {
                    ToastUtils2.showSuccess(getApplicationContext(), R.string.uc_verCode_request_success);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    startResendCountdown();
                }
            }

            @Override
            public void onResponse(Object response) {
                handleSuccess((Response2345) response);
            }

            @Override
            public void onResultFailed(Object response) {
                handleFailure((Response2345) response);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);

                // A network error logs a statistics event and shows a toast, but leaves any
                // captcha dialog open.
                UcLoginStatisticsUtils.sendLoginPageEvent("bdsj", "hqyzm", "unavailable");

                ToastUtils2.showError(getApplicationContext(), R.string.uc_verCode_request_failed);
            }
        });
    }

    /**
     * A null or empty message falls back to a default text; both the bind flow and the code flow
     * use this dialog.
     */
    private void showErrorDialog(String errorInfo) {
        SingleButtonDialog alertDialog = SingleButtonDialog.create(BindPhoneActivity.this);
        if (TextUtils.isEmpty(errorInfo)) {
            errorInfo = "发送失败";
        }
        alertDialog.setContent(errorInfo);
        alertDialog.show();
    }

    /**
     * Every event is sent under module bdsj, with the given action and event names.
     */
    private void trackEvent(String act, String event) {
        EventTracker.obtain()
                .setModule("bdsj")
                .setAction(act)
                .setEvent(event)
                .send();
    }
}
