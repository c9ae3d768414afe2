/*
 * Screen for binding an email address to the account identified by the stored cookie: the user
 * types an address, requests a verification code, enters it and submits both. Two flags,
 * emailIsSuccess and codeFilled, are updated by text watchers and decide which buttons are
 * enabled. A successful send-code response starts a 60-second resend countdown driven by a
 * Runnable reposted on a Handler; it ends at zero or is cancelled by an edit that keeps the email
 * valid, or by onDestroy. A successful bind refreshes the account, notifies any
 * UserInfoChangedCallback and closes the screen, and each step is reported through trackEvent.
 */
package com.zendevan.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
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

/**
 * 绑定邮箱
 */

public class BindEmailActivity extends BaseActivity2 {

    private TitleBarView titleBar;
    private EditText etEmail;
    private EditText etVerifyCode;
    private Button btnPhoneSendBindCode;
    private Button btnBinding;
    private ImageView img_clear_email;
    private ImageView img_clear_code;
    /**
     * Copied from UserCenterConfig.cookie in onCreate and sent with both the send-code and the
     * bind requests; later changes to the config value are not seen by this screen.
     */
    String cookie;
    /**
     * Created in onCreate on the main thread, so countdown ticks posted here run on the UI thread
     * and may update the button text.
     */
    private Handler mHander;
    /**
     * Countdown tick; null until the first successful send-code response, and replaced on each
     * later one.
     */
    private Runnable task;
    /**
     * Seconds left in the resend countdown, set to 60 by startTask and decremented once per tick.
     */
    private int time;
    private TextView txt_tip;
    /**
     * True when the email field holds text that AccountUtils.isEmail accepts; gates both the
     * send-code and the bind buttons.
     */
    private boolean emailIsSuccess = false;
    /**
     * Set from the verification code field being non-empty.
     */
    private boolean codeFilled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before
        // setupStatusBar attaches listeners to those views.
        setContentView(R.layout.activity_bind_email_belongto_uc2345);
        cookie = UserCenterConfig.cookie;
        mHander = new Handler();
        initView();
        setupStatusBar();
        // An empty position marks a page-level event; the bind outcome events below use the same
        // pattern.
        trackEvent("", "show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick so the runnable stops touching the button once the screen is
        // gone.
        stopTastk();
    }

    private void initView() {
        etEmail = (EditText) findViewById(R.id.etEmail);
        etVerifyCode = (EditText) findViewById(R.id.etVerifyCode);
        txt_tip = (TextView) findViewById(R.id.txt_tip);
        btnPhoneSendBindCode = (Button) findViewById(R.id.btnPhoneSendBindCode);
        btnBinding = (Button) findViewById(R.id.btnBinding);
        img_clear_email = (ImageView) findViewById(R.id.img_clear_email);
        img_clear_code = (ImageView) findViewById(R.id.img_clear_code);
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle("绑定邮箱");
        titleBar.setBtnRightVisibility(View.GONE);
        applyButtonTheme(btnBinding);

    }

    private void updateBtnBind() {
        // Binding is enabled only when the email is valid and the code field is non-empty; for
        // example, a valid email with an empty code leaves it disabled.
        if (codeFilled && emailIsSuccess) {
            btnBinding.setEnabled(true);
        } else {
            btnBinding.setEnabled(false);
        }
    }

    private void updateBtnSendMs() {
        // Any edit that leaves the email valid cancels a running countdown and restores the
        // initial label, so a new code can be requested at once. An invalid email only disables
        // the button, while a running countdown keeps ticking.
        if (emailIsSuccess) {
            stopTastk();
            btnPhoneSendBindCode.setEnabled(true);
            btnPhoneSendBindCode.setText("获取验证码");
        } else {
            btnPhoneSendBindCode.setEnabled(false);
        }
    }

    private void startTask() {
        // The first tick fires one second later and shows 59, so the label is set to 60 here to
        // show the full count at once.
        time = 60;
        if (null != mHander) {
            mHander.postDelayed(task, 1000);
        }
        if (null != btnPhoneSendBindCode) {
            btnPhoneSendBindCode.setEnabled(false);
            btnPhoneSendBindCode.setText("重新发送(60s)");
        }
    }

    private void stopTastk() {
        if (null != mHander) {
            mHander.removeCallbacks(task);
        }
        if (null != btnPhoneSendBindCode) {
            // Re-enabled only if the current email is valid; the label switches to the resend
            // wording whether the countdown finished or was cancelled.
            btnPhoneSendBindCode.setEnabled(emailIsSuccess);
            btnPhoneSendBindCode.setText("重新发送");
        }
    }

    /**
     * Attaches every listener on the screen: the back button, both text fields, both clear icons
     * and the send and bind buttons.
     */
    private void setupStatusBar() {
        titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("return", "click");
                finish();
            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated on every edit, after which both buttons are refreshed from the new
                // flags.
                if (!TextUtils.isEmpty(s) && AccountUtils.isEmail(s.toString())) {
                    emailIsSuccess = true;
                } else {
                    emailIsSuccess = false;
                }

                updateBtnSendMs();
                updateBtnBind();

                // The clear icon shows only for a focused, non-empty email field; the focus
                // listener below applies the same rule when focus moves.
                if (!TextUtils.isEmpty(s) && etEmail.hasFocus()) {
                    img_clear_email.setVisibility(View.VISIBLE);
                } else {
                    img_clear_email.setVisibility(View.GONE);
                }
            }
        });

        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!TextUtils.isEmpty(etEmail.getText()) && hasFocus) {
                    img_clear_email.setVisibility(View.VISIBLE);
                } else {
                    img_clear_email.setVisibility(View.GONE);
                }
            }
        });

        img_clear_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etEmail.setText("");
            }
        });

        etVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    codeFilled = true;
                } else {
                    codeFilled = false;
                }
                updateBtnBind();
            }
        });

        img_clear_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etVerifyCode.setText("");
            }
        });

        btnPhoneSendBindCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("hqyzm", "click");

                // Sends the code to whatever the email field holds; this handler makes no check of
                // its own and relies on the button being enabled only for a valid address.
                UserCenterRequest request = UserCenter2345Manager.getInstance().emailSendBindCode(cookie, UserCenterConfig.MID, etEmail.getText().toString());
                if (request == null) {
                    return;
                }
                request.execute(new Response2345Callback() {
                    public void handleSuccess(Response2345 result) {
                        super.onResponse(result);
                        // The success toast shows for any successful callback, but the countdown
                        // starts only when the response code is 200.
                        ToastUtils2.showSuccess(getApplicationContext(), R.string.uc_verCode_request_success);

                        if (result.code == 200) {
                            startResendCountdown();
                        }
                    }

                    public void handleFailure(Response2345 result) {
                        super.onResultFailed(result);
                        // A failed result toasts only when the server supplied a message;
                        // transport errors go to onError, which uses a fixed string resource.
                        if (!TextUtils.isEmpty(result.msg)) {
                            ToastUtils2.showError(getApplicationContext(), result.msg);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        ToastUtils2.showError(getApplicationContext(), R.string.uc_verCode_request_failed);
                    }

                    @Override
                    public void onResponse(Object result) {
                        handleSuccess((Response2345) result);
                    }

                    @Override
                    public void onResultFailed(Object result) {
                        handleFailure((Response2345) result);
                    }
                });
            }
        });

        btnBinding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("bd", "click");
                // These checks require both fields to be non-empty, but they do not require the
                // email to be valid.
                if (TextUtils.isEmpty(etEmail.getText())) {
                    return;
                }
                if (TextUtils.isEmpty(etVerifyCode.getText())) {
                    return;
                }
                // email is final so that the success callback can pass the exact bound address to
                // onEmailChanged.
                final String email = etEmail.getText().toString();
                String code = etVerifyCode.getText().toString();

                UserCenterRequest request = UserCenter2345Manager.getInstance().emailBind(cookie, UserCenterConfig.MID, email, code);
                if (request == null) {
                    return;
                }
                request.execute(new Response2345Callback() {
                    public void handleSuccess(Response2345 result) {
                        super.onResponse(result);
                        trackEvent("", "bdsuccess");
                        ToastUtils2.showSuccess(getApplicationContext(), "绑定成功");
                        // The cookie is passed to UserCenterHelper.refreshUserAccount, and any
                        // registered UserInfoChangedCallback learns the new email before the
                        // screen closes.
                        UserCenterHelper.refreshUserAccount(cookie);
                        UserInfoChangedCallback userChangedCallback = UserCenterSDK.getInstance().getUserInfoChangedCallback();
                        if (userChangedCallback != null) {
                            userChangedCallback.onEmailChanged(email);
                        }
                        finish();
                    }

                    public void handleFailure(Response2345 result) {
                        super.onResultFailed(result);

                        // Records bdfailed after showing the server message; onError records the
                        // same event with a fixed message instead.
                        ToastUtils2.showError(getApplicationContext(), result.msg);
                        trackEvent("", "bdfailed");

                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        trackEvent("", "bdfailed");
                        ToastUtils2.showError(getApplicationContext(), "绑定失败");
                    }

                    @Override
                    public void onResponse(Object result) {
                        handleSuccess((Response2345) result);
                    }

                    @Override
                    public void onResultFailed(Object result) {
                        handleFailure((Response2345) result);
                    }
                });
            }
        });

    }

    /**
     * 开始验证码重发倒计时
     */
    protected void startResendCountdown() {
        // A new Runnable is created on each successful send, after the previous one's pending tick
        // is removed.
        stopTastk();
        // Each tick decrements time, shows the remaining seconds and reposts itself while time is
        // above 0. After 60 ticks time reaches 0, the label briefly shows 0s, and stopTastk
        // restores the resend state.
        task = new Runnable() {
            @Override
            public void run() {
                time--;
                btnPhoneSendBindCode.setText("重新发送(" + time + "s)");
                if (time > 0) {
                    mHander.postDelayed(this, 1000);
                } else {
                    stopTastk();
                }
            }
        };
        startTask();
    }


    private void trackEvent(String ext, String cnt) {
        // Every event is sent under page bdyx, with ext as the position and cnt as the event name.
        EventTracker.builder().page("bdyx")
                .position(ext)
                .event(cnt)
                .send();
    }
}
