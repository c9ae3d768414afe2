/*
 * Handles the phone step of password recovery: it shows the masked bound phone, requests an SMS
 * code, and checks the entered code with the server before opening PwdResetActivity. The session
 * id arrives in the Cookie extra and goes with each request; when the send-code call fails with
 * certain codes, a captcha dialog can replace it and supply a token. A successful send starts a
 * 60-second countdown driven by mTimeHandler and mRunnable that keeps the resend button disabled,
 * and onDestroy removes any pending tick. way() supplies the verification kind to both server
 * calls and to the reset page.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevan.BaseActivity2;
import com.zendevan.ClickThrottle;
import com.zendevan.LoginRequestCallback;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.view.ToastUtils2;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.statistics.EventTracker;
import com.zendevan.library1.statistics.UcLoginStatisticsUtils;
import com.zendevan.library1.util.ContextUtils;
import com.zendevan.view.CaptchaDialog;

/**
 * 通过手机方式验证
 */

public class PwdGetByPhone extends BaseActivity2 implements View.OnClickListener {


    private ImageView mUCClearMsgCode;

    private EditText mUCInputMsgCodeEdit;
    private Button mUCNextStepBtn;
    private TextView mUCPhoneTip;
    private TitleBarView mTitleBarView;
    private Button mUCGetMsgCodeBtn;
    private String cookie;
    private TextView txtTip;

    /**
     * Seconds left in the resend countdown, set to 60 by startInterval and decremented once per
     * tick.
     */
    private int time;

    /**
     * Captcha text from the confirmed dialog; empty until a dialog is confirmed, and sent with
     * every send-code request.
     */
    private String token = "";
    private Handler mTimeHandler;
    /**
     * Assigned only in startResendCountdown, so it is null until the first successful send.
     */
    private Runnable mRunnable;

    @Override
    public void onClick(View v) {
        if (ClickThrottle.isDoubleClick(300L)) return;
        int id = v.getId();
        if (id == R.id.img_clear_msg) {
            mUCInputMsgCodeEdit.setText("");
            mUCClearMsgCode.setVisibility(View.GONE);

        } else if (id == R.id.btn_get_msg_code) {
            sendStatistics("hqyzm", "click");
            // A null dialog marks a send started from the button rather than from a confirmed
            // captcha dialog.
            sendVerifyCode(null);

        } else if (id == R.id.btn_next) {
            sendStatistics("next", "click");
            submitCode();

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pwd_by_phone_belongto_uc2345);
        // The handler is created on the main thread before any countdown can start, so ticks run
        // where the button text can be updated.
        mTimeHandler = new Handler();
        initView();


        // Session id from the lookup screen, used for both the send and the check requests.
        cookie = getIntent().getStringExtra("Cookie");
        String phone = getIntent().getStringExtra("phone");

        try {
            if (!TextUtils.isEmpty(phone)) {
                // Keeps the first three and last four digits, for example "13812345678" becomes
                // "138****5678". A phone under seven characters throws, and the tip keeps its
                // layout text.
                phone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
                mUCPhoneTip.setText("已绑定手机：" + phone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpannableString spannableString = new SpannableString("验证码的有效期为半小时，若您无法成功获取验证码，请拨打400-555-0100获取");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:4005550100"));
                PackageManager pm = getPackageManager();
                if (pm != null && intent.resolveActivity(pm) != null) {
                    PwdGetByPhone.this.startActivity(intent);
                }


            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.use_protocol));
                ds.setUnderlineText(false);
            }
        };
        // Characters 27 up to 39 are exactly the twelve-character hotline number that follows the
        // dial prompt, so only the number is tappable.
        spannableString.setSpan(clickableSpan, 27, 39, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtTip.setText(spannableString);
        txtTip.setMovementMethod(LinkMovementMethod.getInstance());


        mUCInputMsgCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Next is enabled only while the code field holds text.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    mUCNextStepBtn.setEnabled(true);
                } else {
                    mUCNextStepBtn.setEnabled(false);
                }
            }
        });
        sendStatistics("", "show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick, so the runnable no longer runs and updates the button after
        // the activity is destroyed.
        stopInterval();
    }

    private void submitCode() {
        String code = mUCInputMsgCodeEdit.getText().toString();
        // An empty code sends nothing.
        if (TextUtils.isEmpty(code)) return;

        UserCenterRequest request = UserCenter2345Manager.getInstance().checkCodeForFindPassword(cookie, way(), code);
        if (request == null)
            return;
        request.execute(new LoginRequestCallback(this, "请求服务器中...") {
            @Override
            public void onSuccess(Response2345 response) {
                super.onSuccess(response);
                // Only a successful check moves on; the code the user entered is carried to the
                // reset page.
                goToResetPage();
            }

            @Override
            public void onFailure(Response2345 response) {
                super.onFailure(response);
                // Failure shows the server message and keeps the user here to retry.
                ToastUtils2.showToast(getApplicationContext(), response.msg);
            }

            @Override
            public void onError(Exception error) {
                super.onError(error);
                UcLoginStatisticsUtils.sendLoginPageEvent("zhmmsjyz", "check", "unavailable");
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

    private void startInterval() {
        // Each start resets the count to 60; the first tick runs one second later and shows 59.
        time = 60;
        if (mTimeHandler != null) {
            // mRunnable must already be assigned. startResendCountdown sets it before calling
            // this method.
            mTimeHandler.postDelayed(mRunnable, 1000);
        }
        if (mUCGetMsgCodeBtn != null) {
            mUCGetMsgCodeBtn.setEnabled(false);
            mUCGetMsgCodeBtn.setText("重新发送(" + time + "s)");
        }

    }

    /**
     * 停止倒计时
     */
    private void stopInterval() {
        if (mTimeHandler != null) {
            // Removes only ticks posted for the current mRunnable.
            mTimeHandler.removeCallbacks(mRunnable);

        }

        if (mUCGetMsgCodeBtn != null) {
            // Re-enables the button and drops the seconds from its label.
            mUCGetMsgCodeBtn.setEnabled(true);
            mUCGetMsgCodeBtn.setText("重新发送");
        }

    }


    private void goToResetPage() {
        Intent intent = new Intent(PwdGetByPhone.this, PwdResetActivity.class);
        // Passes the verification kind, the trimmed code and the session id; finish() removes this
        // step so Back does not return to it.
        intent.putExtra("from", way());
        intent.putExtra("code", mUCInputMsgCodeEdit.getText().toString().trim());
        intent.putExtra("Cookie", cookie);
        startActivity(intent);
        finish();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setTitle("手机验证");
        mTitleBarView.setBtnRightVisibility(View.GONE);
        // The back button records its statistic before closing the screen.
        mTitleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendStatistics("return", "click");

                finish();
            }
        });


        mUCPhoneTip = (TextView) findViewById(R.id.txt_get_pwd_tip);
        txtTip = (TextView) findViewById(R.id.txt_tip);
        mUCInputMsgCodeEdit = (EditText) findViewById(R.id.et_msg_code);
        mUCClearMsgCode = (ImageView) findViewById(R.id.img_clear_msg);
        mUCGetMsgCodeBtn = (Button) findViewById(R.id.btn_get_msg_code);

        mUCNextStepBtn = (Button) findViewById(R.id.btn_next);
        applyButtonTheme(mUCNextStepBtn);
        mUCClearMsgCode.setOnClickListener(this);
        mUCGetMsgCodeBtn.setOnClickListener(this);
        mUCNextStepBtn.setOnClickListener(this);

    }

    /**
     * The dialog argument is the captcha dialog that triggered this send, or null for a first
     * send; it is closed on success or on an unhandled failure.
     */
    private void sendVerifyCode(final CaptchaDialog dialog) {
        UserCenterRequest request = UserCenter2345Manager.getInstance().sendCodeForFindPassword(cookie, way(), token);
        if (request == null)
            return;
        request.execute(new Response2345Callback() {
            public void handleResponse(Response2345 response) {
                super.onResponse(response);
                // Only code 200 counts as sent; any other code reaching this handler does nothing.
                if (response.code == 200) {
                    ToastUtils2.showSuccess(getApplicationContext(), R.string.uc_verCode_request_success);
                    // Builds the countdown runnable and starts the 60-second resend timer.
                    startResendCountdown();
                    if (dialog != null) dialog.dismiss();
                }
            }

            public void handleFailure(Response2345 response) {
                super.onResultFailed(response);
                // Failures are handled only when ContextUtils.checkContext accepts this activity
                // and the response is non-null.
                if (ContextUtils.checkContext(PwdGetByPhone.this) && response != null) {
                    CaptchaDialog dialog1 = null;
                    // For 304 the open dialog is reused if there is one, otherwise a new one is
                    // created; either way it shows an error and loads a new image.
                    if (response.code == 304) {
                        if (dialog == null)
                            dialog1 = new CaptchaDialog(PwdGetByPhone.this, cookie);
                        else
                            dialog1 = dialog;
                        dialog1.showErrorAndRefresh();
                    } else if (response.code == 305) {
                        // For 305 a fresh dialog replaces any open one.
                        dialog1 = new CaptchaDialog(PwdGetByPhone.this, cookie);
                        if (dialog != null) dialog.dismiss();

                    }
                    if (dialog1 != null) {
                        dialog1.setOnConfirmListener(new CaptchaDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm(CaptchaDialog dialog) {
                                // Confirming stores the dialog's session id and typed code before
                                // retrying. Passing the dialog along lets a success close it and a
                                // further 304 reuse it.
                                cookie = dialog.getSessionId();
                                token = dialog.getInputCode();
                                sendVerifyCode(dialog);
                            }
                        });
                        dialog1.show();
                    } else {
                        // Any other code shows the server message and closes the open dialog.
                        ToastUtils2.showToast(getApplicationContext(), response.msg);
                        if (dialog != null) dialog.dismiss();
                    }
                }

            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                // A failed request is recorded as unavailable and the user sees the generic
                // send-failed message.
                sendStatistics("hqyzm", "unavailable");
                ToastUtils2.showToast(getApplicationContext(), R.string.uc_verCode_request_failed);
            }


            @Override
            public void onResponse(Object o) {
                handleResponse((Response2345) o);
            }

            @Override
            public void onResultFailed(Object o) {
                handleFailure((Response2345) o);
            }
        });


    }

    protected void startResendCountdown() {
        // Each tick decrements and shows the count, re-posting itself while time stays above zero.
        // After sixty ticks time reaches 0, and stopInterval replaces the label and re-enables the
        // button.
        mRunnable = new Runnable() {
            @Override
            public void run() {
                time--;
                mUCGetMsgCodeBtn.setText("重新发送(" + time + "s)");
                if (time > 0) {
                    mTimeHandler.postDelayed(this, 1000);
                } else {
                    stopInterval();
                }
            }
        };
        startInterval();
    }


    /**
     * 验证方式：phone 或 email（PwdGetByEmail）
     */
    protected String way() {
        // Overriding this changes the value sent to sendCodeForFindPassword and
        // checkCodeForFindPassword and the "from" extra for the reset page.
        return "phone";
    }

    /**
     * 发送统计数据
     *
     * @param key  点击获取验证码	hqyzm
     *             点击下一步	next
     *             返回	    return
     * @param type show	    页面展现
     *             click	    点击
     *             unavailable 获取验证码失败
     */
    private void sendStatistics(String key, String type) {
        // Every event from this screen uses the same page, so only key and type vary.
        EventTracker.create().setPage("zhmmsjyz").setKey(key).setType(type).send();

    }
}
