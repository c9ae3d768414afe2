/*
 * Runs the SMS-code step of phone login. It is started through launch with a phone number and an
 * optional session id, shows the number, and tries to log in as soon as the code input view
 * reports an entry. All network work goes through a LoginPresenter built around the inner
 * ViewCallback, which calls back here to show loading, the captcha dialog, and inline or dialog
 * errors, and to restart the 60-second resend countdown after a code is sent. The countdown is one
 * Handler-posted Runnable held in countdownTask: startResendCountdown replaces it, and
 * stopCountdown cancels it and swaps the wait text for the resend button.
 */
package com.zendevan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendevan.BaseActivity2;
import com.zendevan.R;
import com.zendevan.UserCenterSDK;
import com.zendevan.manager.ActivityListenerRegistry;
import com.zendevan.callback.UiOptionActionCallBack;
import com.zendevan.view.ToastUtils2;
import com.zendevan.library1.statistics.UcLoginStatisticsUtils;
import com.zendevan.library1.util.ContextUtils;
import com.zendevan.library1.util.UcLog;
import com.zendevan.login.LoginListener;
import com.zendevan.login.LoginPresenter;
import com.zendevan.login.LoginTask;
import com.zendevan.view.CaptchaDialog;
import com.zendevan.view.SingleButtonDialog;
import com.zendevan.view.VerifyCodeEditView;
import com.zendevan.view.callback.ViewCallback;

public class LoginVerifyCodeActivity extends BaseActivity2 implements UiOptionActionCallBack {

    /**
     * Intent extra keys, written by launch and read back in onCreate.
     */
    private static final String EXTRA_KEY_PHONE_NUM = "extra_key_phone_num";
    private static final String EXTRA_KEY_SESSION_ID = "extra_key_session_id";
    private static final String UC_STAT_PAGE_NAME = "inputyzm";

    /**
     * Seconds the resend button stays hidden after each send; countdownSeconds starts from this
     * value and drops by one per tick.
     */
    private static final int TOTAL_RESEND_COUNT_DOWN = 60;
    private int countdownSeconds;
    private TextView hasSendText;
    private TextView errorText;
    private TextView resendText;
    private TextView resendButton;

    private String phoneNum;
    private String sessionId;

    private VerifyCodeEditView codeEditView;
    private LoginListener presenter;

    private Dialog loadingDialog;
    private Runnable countdownTask;
    private Handler handler;

    /**
     * Handed to the LoginPresenter in onCreate, which drives the page only through these methods,
     * so each one reads or updates this activity's views and fields.
     */
    ViewCallback callback = new ViewCallback() {
        @Override
        public boolean checkProtocolAgreed(boolean flag, LoginTask task) {
            // Always true, so this page applies no protocol-agreement check before a login task.
            return true;
        }

        @Override
        public void showCaptchaDialog(String sessionId) {
            // No dialog is built when ContextUtils.checkContext rejects this activity.
            if (!ContextUtils.checkContext(LoginVerifyCodeActivity.this)) {
                return;
            }
            CaptchaDialog captchaDialog = new CaptchaDialog(LoginVerifyCodeActivity.this, sessionId);
            captchaDialog.show();
            captchaDialog.setOnConfirmListener(dialog -> onCaptchaConfirmed(dialog));
        }

        private void onCaptchaConfirmed(CaptchaDialog captchaDialog) {
            // A confirmed captcha asks for the SMS code again, with the captcha text, and hands
            // the dialog to the presenter; nothing is sent without a phone number.
            if (captchaDialog != null && !TextUtils.isEmpty(phoneNum)) {
                presenter.sendLoginSmsCode(phoneNum, captchaDialog.getInputCode(), captchaDialog);
            }
        }

        @Override
        public void onLoggedIn() {
            //执行公共关闭操作
            UserCenterSDK.getInstance().finishLoginActivity();
        }

        @Override
        public void onCodeSent() {
            // The presenter reports a sent code here, so each reported send, including captcha
            // resends, restarts the wait from 60.
            startResendCountdown();
        }

        @Override
        public String getPhoneNumber() {
            return phoneNum;
        }

        @Override
        public void sendPageEvent(String position, String event, String extra) {
            // Presenter events are logged under page "sjhlogin", unlike this activity's own
            // events, which use UC_STAT_PAGE_NAME.
            UcLoginStatisticsUtils.sendLoginPageEvent(
                "sjhlogin",
                position,
                event,
                extra
            );
        }

        @Override
        public void sendPageEvent(String position, String event) {
            UcLoginStatisticsUtils.sendLoginPageEvent(
                "sjhlogin",
                position,
                event
            );
        }

        @Override
        public Activity getActivity() {
            return LoginVerifyCodeActivity.this;
        }

        @Override
        public void showLoading(String text) {
            // A new loading dialog is built unless one is already showing, so a call made while
            // one is visible reuses it and keeps its old text.
            if (loadingDialog == null || !loadingDialog.isShowing()) {
                loadingDialog = ToastUtils2.createLoadingDialog(LoginVerifyCodeActivity.this, text);
            }
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }

        @Override
        public void hideLoading() {
            ToastUtils2.dismissDialog(loadingDialog);
        }

        // Used by onErrorCode for every code other than 303; an empty message falls back to the
        // uc_login_failed string.
        private void showLoginFailedDialog(String text) {
            if (!ContextUtils.checkContext(LoginVerifyCodeActivity.this)) {
                return;
            }
            SingleButtonDialog singleButtonDialog = SingleButtonDialog.create(LoginVerifyCodeActivity.this);
            if (TextUtils.isEmpty(text)) {
                singleButtonDialog.setContentResId(R.string.uc_login_failed);
            } else {
                singleButtonDialog.setContent(text);
            }
            singleButtonDialog.show();
        }

        @Override
        public boolean isPhoneValid() {
            // Valid means only non-empty here; the 11-character length used for formatting in
            // onCreate plays no part.
            return !TextUtils.isEmpty(phoneNum);
        }

        @Override
        public boolean hasPhoneAndCode() {
            // Both a non-empty code in the input view and a phone number are needed; a missing
            // view counts as no code.
            return codeEditView != null && !TextUtils.isEmpty(codeEditView.getCodeText()) && !TextUtils.isEmpty(phoneNum);
        }

        @Override
        public void dismissLoading() {
            // Only hides the inline error text; the loading dialog itself is closed through
            // hideLoading.
            if (errorText != null) {
                errorText.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void closePage() {
            finish();
        }

        // The password form's members: this screen has no account or password.
        @Override
        public boolean hasAccountAndPassword() {
            return false;
        }

        @Override
        public String getAccountText() {
            return "";
        }

        @Override
        public String getPasswordText() {
            return "";
        }

        @Override
        public void showPasswordCaptcha(String cookie, String accountKey, String fToken) {
        }

        @Override
        public void showPasswordErrorDialog(String message) {
        }

        @Override
        public void onErrorCode(int errCode, String errMsg) {
            // Code 303 keeps the user on the page: its message is shown inline and the entered
            // code is cleared for another try. Any other code hides the inline text and shows the
            // message in a dialog.
            if (errCode == 303) {
                if (errorText != null) {
                    errorText.setText(errMsg);
                    errorText.setVisibility(View.VISIBLE);
                }
                codeEditView.clearCode();
            } else {
                if (errorText != null) {
                    errorText.setVisibility(View.INVISIBLE);
                }
                showLoginFailedDialog(errMsg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.uc_activity_login_verify_code_layout);
        // Registered here and unregistered in onDestroy, so the registry holds this page only
        // while it exists.
        ActivityListenerRegistry.getInstance().register(this);
        UcLoginStatisticsUtils.sendLoginPageEvent(UC_STAT_PAGE_NAME, "yzm", "show");

        handler = new Handler();
        presenter = new LoginPresenter(callback);

        hasSendText = (TextView) findViewById(R.id.verifyCodeHasSendTv);
        errorText = (TextView) findViewById(R.id.verifyCodeErrorTv);
        resendText = (TextView) findViewById(R.id.verifyCodeResendTv);
        resendButton = (TextView) findViewById(R.id.verifyCodeResendBtn);
        codeEditView = (VerifyCodeEditView) findViewById(R.id.VerifyCodeEt);
        Intent receiveIntent = getIntent();
        // Without an intent there is no phone number to verify, so the page logs the problem and
        // closes.
        if (receiveIntent == null) {
            UcLog.e("LoginVerifyCodeActivity", "LoginVerifyCodeActivity receive intent is NULL");
            finish();
            return;
        }
        phoneNum = receiveIntent.getStringExtra(EXTRA_KEY_PHONE_NUM);
        sessionId = receiveIntent.getStringExtra(EXTRA_KEY_SESSION_ID);

        // Only an 11-character number is split for display as 3-4-4; any other value leaves the
        // layout's default text. Inserting at 7 before 3 keeps the second index valid:
        // "12345678901" becomes "1234567 8901", then "123 4567 8901".
        if (phoneNum != null && phoneNum.length() == 11) {
            StringBuilder sb = new StringBuilder(phoneNum);
            sb.insert(7, ' ');
            sb.insert(3, ' ');

            hasSendText.setText(getString(R.string.uc_verify_code_has_send, sb.toString()));
        }

        // The session id the code was sent under, when one came with the launch, goes with the
        // login request.
        if (!TextUtils.isEmpty(sessionId)) {
            presenter.setSessionId(sessionId);
        }

        // Each entry the view reports starts a login with that text.
        codeEditView.setOnInputListener(sequence -> onCodeInput(sequence));
        resendButton.setOnClickListener(view -> onResendClick(view));
        findViewById(R.id.iv_close).setOnClickListener(v -> onCloseClick(v));
        // The countdown starts as soon as the page opens, so the resend button stays hidden for
        // the first 60 seconds.
        startResendCountdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityListenerRegistry.getInstance().unregister(this);
        // Cancels any pending tick so none runs after the page is destroyed.
        stopCountdown();
    }

    private void onCloseClick(View view) {
        UcLoginStatisticsUtils.sendLoginPageEvent(UC_STAT_PAGE_NAME, "close", "click");
        finish();
    }

    /**
     * 重新发送验证码
     */
    private void onResendClick(View view) {
        // A plain resend passes an empty captcha and no dialog, unlike the captcha path in
        // onCaptchaConfirmed.
        if (!TextUtils.isEmpty(phoneNum)) {
            presenter.sendLoginSmsCode(phoneNum, "", null);

            UcLoginStatisticsUtils.sendLoginPageEvent(
                UC_STAT_PAGE_NAME,
                "hqyzm",
                "click"
            );
        }
    }

    /**
     * 点击键盘做登录
     */
    private void onCodeInput(CharSequence sequence) {
        // Nothing is sent when the input or the phone number is empty.
        if (!TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(sequence)) {
            presenter.loginWithSmsCode(phoneNum, sequence.toString());
        }

    }

    @Override
    public void enterNextPage() {
        finish();
    }

    @Override
    public void hideLoadingDlg() {
        ToastUtils2.dismissDialog(loadingDialog);
    }

    private void scheduleCountdown() {
        // Resets the count and posts the first tick one second out; the label starts at the full
        // 60 while the resend button is hidden.
        countdownSeconds = TOTAL_RESEND_COUNT_DOWN;
        if (handler != null) {
            handler.postDelayed(countdownTask, 1000);
        }

        if (resendText != null) {
            resendText.setVisibility(View.VISIBLE);
            resendButton.setVisibility(View.GONE);
            resendText.setText(getString(R.string.uc_verity_code_resend_wait_sec, TOTAL_RESEND_COUNT_DOWN));
        }
    }


    /**
     * Does nothing without a context or phone number. A non-Activity context gets
     * FLAG_ACTIVITY_NEW_TASK, which Android requires to start an activity from outside one. The
     * session id may be null or empty; onCreate then skips setSessionId.
     */
    public static void launch(Context context, String phoneNumber, String sessionId) {
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        Intent intent = new Intent(context, LoginVerifyCodeActivity.class);
        intent.putExtra(EXTRA_KEY_PHONE_NUM, phoneNumber);
        intent.putExtra(EXTRA_KEY_SESSION_ID, sessionId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private void stopCountdown() {
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
        // The resendText check also covers resendButton; onCreate looks both up together.
        if (resendText != null) {
            resendText.setVisibility(View.GONE);
            resendButton.setVisibility(View.VISIBLE);
        }
    }

    private void startResendCountdown() {
        // Each start builds a new Runnable, after removing the old one's pending tick.
        stopCountdown();
        // Each tick decrements and relabels. Starting from 60 it runs 60 times, and the tick that
        // reaches 0 calls stopCountdown instead of reposting, which hides the label and shows the
        // button.
        countdownTask = new Runnable() {
            @Override
            public void run() {
                countdownSeconds--;
                if (resendText != null) {
                    resendText.setText(getString(R.string.uc_verity_code_resend_wait_sec, countdownSeconds));
                }
                if (countdownSeconds > 0 && handler != null) {
                    handler.postDelayed(this, 1000);
                } else {
                    stopCountdown();
                }
            }
        };

        scheduleCountdown();
    }
}
