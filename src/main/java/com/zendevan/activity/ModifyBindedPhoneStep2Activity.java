/*
 * Second step of changing the bound phone. The user requests a verification code and submits it
 * through checkOldPhoneV2 before moving on to BindPhoneActivity. No phone number is passed with
 * the send request; it relies on the cookie. Some send failures open a CaptchaDialog, whose
 * confirm callback stores the captcha input and a session cookie and then calls sendVerifyCode
 * again with that dialog. A reply with code 200 starts a 60-second resend countdown, driven by a
 * Handler and a self-reposting Runnable and cancelled when the screen stops or is destroyed.
 */
package com.zendevan.activity;

import android.content.ComponentName;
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

import com.zendevan.AccountUtils;
import com.zendevan.BaseActivity2;
import com.zendevan.ClickThrottle;
import com.zendevan.LoginRequestCallback;
import com.zendevan.R;
import com.zendevan.TitleBarView;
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

public class ModifyBindedPhoneStep2Activity extends BaseActivity2 {

    private EditText codeInput;
    private TextView tipText;
    private Button sendCodeButton;

    private ImageView clearCodeView;
    private TextView phoneText;
    private Button nextButton;
    private TitleBarView titleBar;
    private boolean codeValid = false;

    private int countdown;
    private Handler handler;
    private Runnable countdownRunnable;
    private String phone;
    /**
     * Empty until a captcha is confirmed, and sent with every send-code request.
     */
    private String captchaToken = "";
    /**
     * Starts as the stored cookie. After a captcha confirm it becomes that cookie plus the
     * dialog's session id, and later requests, including checkOldPhoneV2, use the combined value.
     */
    String cookie;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_binded_phone_step2_belongto_uc2345);

        cookie = UserCenterConfig.cookie;
        phone = getIntent().getStringExtra("phone");
        handler = new Handler();
        initViews();
        setupListeners();
        trackEvent("", "show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountdown();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen cancels the countdown and enables the send button again, so on return
        // the button shows the plain resend text instead of a stalled count.
        stopCountdown();

    }

    private void initViews() {
        codeInput = findViewById(R.id.etVerifyCode);
        tipText = findViewById(R.id.txt_tip);
        sendCodeButton = findViewById(R.id.btnPhoneSendBindCode);
        nextButton = findViewById(R.id.btnNext);
        clearCodeView = findViewById(R.id.img_clear_code);
        phoneText = findViewById(R.id.tvPhone);
        phoneText.setText("已绑定手机：" + AccountUtils.maskAccount(phone));
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("手机验证");
        titleBar.setBtnRightVisibility(View.GONE);
        // The help string is HTML, so it is parsed before display. Tapping it opens the dialer
        // with a fixed number.
        tipText.setText(Html.fromHtml(getString(R.string.help_phone_msg)));
        tipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "4000000000");
                intent.setData(data);
                PackageManager packageManager = getPackageManager();
                // resolveActivity returns null when no app handles ACTION_DIAL. startActivity is
                // then skipped, which avoids an ActivityNotFoundException.
                if (packageManager != null) {
                    ComponentName componentName = intent.resolveActivity(packageManager);
                    if (componentName != null) {
                        startActivity(intent);
                    }
                }

            }
        });

        applyButtonTheme(nextButton);
    }

    private void updateNextButton() {
        if (codeValid) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);

        }
    }

    /**
     * Needs countdownRunnable to be set, which onVerifyCodeSent does just before calling this.
     */
    private void startCountdown() {
        countdown = 60;
        if (handler != null) {
            handler.postDelayed(countdownRunnable, 1000);
        }
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText("重新发送(60s)");
        }
    }

    private void stopCountdown() {
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }

        if (sendCodeButton != null) {
            // Enables the button with no input check, because sending a code needs no field on
            // this screen.
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("重新发送");
        }
    }

    private void setupListeners() {
        titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("return", "click");
                finish();
            }
        });
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty input enables the next button.
                codeValid = !TextUtils.isEmpty(s);
                updateNextButton();
            }
        });
        clearCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeInput.setText("");
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("hqyzm", "click");
                // A null dialog marks a first attempt, before any captcha has been shown.
                sendVerifyCode(null);
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("next", "click");
                // Taps within 500 ms of the previous one are dropped, so the verify request is not
                // sent twice.
                if (ClickThrottle.isDoubleClick(500L)) {
                    return;
                }

                if (TextUtils.isEmpty(codeInput.getText())) {
                    return;
                }
                // Only the code is passed, and the account is identified by the cookie.
                UserCenterRequest request = UserCenter2345Manager.getInstance().checkOldPhoneV2(cookie, codeInput.getText().toString());
                if (request == null) {
                    return;
                }
                request.execute(new LoginRequestCallback(ModifyBindedPhoneStep2Activity.this, getString(R.string.loading_now)) {
                    @Override
                    public void onSuccess(Response2345 response2345) {
                        super.onSuccess(response2345);
                        Intent intent = new Intent(ModifyBindedPhoneStep2Activity.this, BindPhoneActivity.class);
                        // The next screen receives bindType 2 and the code as editCode. The code
                        // is read from the field again at success time.
                        intent.putExtra("bindType", 2);
                        intent.putExtra("editCode", codeInput.getText().toString());
                        startActivity(intent);
                        finish();

                    }

                    @Override
                    public void onFailure(Response2345 response2345) {
                        super.onFailure(response2345);
                        // The activity may have closed while the request ran, so the dialog is
                        // shown only while the context still passes checkContext.
                        if (response2345 != null && ContextUtils.checkContext(ModifyBindedPhoneStep2Activity.this)) {
                            showErrorDialog(response2345.msg);
                        }
                    }

                    @Override
                    public void onResponse(Object o) {
                        onSuccess((Response2345) o);
                    }

                    @Override
                    public void onResultFailed(Object o) {
                        onFailure((Response2345) o);
                    }
                });
            }
        });
    }

    private void sendVerifyCode(final CaptchaDialog dialog) {
        // The empty third argument and captchaToken go with every attempt. After a confirm, the
        // token holds the captcha input.
        UserCenterRequest request = UserCenter2345Manager.getInstance().sendCodeForBindPhone(cookie, "verifyCode", "", captchaToken);
        if (request == null) {
            return;
        }
        request.execute(new Response2345Callback() {
            public void onSuccess(Response2345 response2345) {
                // A success reply whose code is not 200, or one that arrives after the screen has
                // closed, produces no visible change.
                if (ContextUtils.checkContext(ModifyBindedPhoneStep2Activity.this)) {
                    if (response2345 != null && response2345.code == 200) {
                        ToastUtils2.showToast(getApplicationContext(), R.string.uc_verCode_request_success);
                        // On a retry from the captcha dialog, the dialog closes only once the code
                        // has actually been sent.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        onVerifyCodeSent();

                    }
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                UcLoginStatisticsUtils.sendLoginPageEvent("bdsj", "hqyzm", "unavailable");
                ToastUtils2.showError(getApplicationContext(), R.string.uc_verCode_request_failed);

            }

            public void onFailure(Response2345 response2345) {
                super.onResultFailed(response2345);
                if (ContextUtils.checkContext(ModifyBindedPhoneStep2Activity.this) && response2345 != null) {
                    CaptchaDialog createDialog = null;
                    // Code 304 reuses the open dialog, or builds one if none is open, and calls
                    // showErrorAndRefresh on it. Code 305 always builds a new dialog and dismisses
                    // any open one.
                    if (response2345.code == 304) {
                        if (dialog == null) {
                            createDialog = new CaptchaDialog(ModifyBindedPhoneStep2Activity.this, cookie);
                        } else {
                            createDialog = dialog;
                        }
                        createDialog.showErrorAndRefresh();
                    } else if (response2345.code == 305) {
                        createDialog = new CaptchaDialog(ModifyBindedPhoneStep2Activity.this, cookie);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }


                    if (createDialog != null) {
                        // The listener is set again on each show, so a reused dialog also gets the
                        // current one.
                        createDialog.setOnConfirmListener(new CaptchaDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(CaptchaDialog confirmDialog) {
                                captchaToken = confirmDialog.getInputCode();
                                // Built from UserCenterConfig.cookie rather than from this field,
                                // so repeated confirms replace the session id instead of appending
                                // another one.
                                cookie = UserCenterConfig.cookie + ";" + confirmDialog.getSessionId();
                                // Passes the confirming dialog into the recursive call, so the
                                // next reply can refresh it or dismiss it.
                                sendVerifyCode(confirmDialog);
                            }
                        });
                        createDialog.show();
                    } else {
                        showErrorDialog(response2345.msg);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                }
            }

            @Override
            public void onResponse(Object o) {
                onSuccess((Response2345) o);
            }

            @Override
            public void onResultFailed(Object o) {
                onFailure((Response2345) o);
            }
        });

    }

    private void showErrorDialog(String content) {
        SingleButtonDialog dialog = SingleButtonDialog.create(this);
        // Falls back to a fixed text when the server sends no message.
        dialog.setContent(TextUtils.isEmpty(content) ? "发送失败" : content);
        dialog.show();
    }

    /**
     * Builds the tick runnable before startCountdown posts it. Trace from 60: the ticks show 59s
     * down to 0s, and at 0 stopCountdown restores the plain resend text.
     */
    protected void onVerifyCodeSent() {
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

    private void trackEvent(String ev, String action) {
        // Events go to page jbsjsjyz, with an empty element for page-level events.
        EventTracker.getInstance().page("jbsjsjyz").element(ev).action(action).send();
    }



}
