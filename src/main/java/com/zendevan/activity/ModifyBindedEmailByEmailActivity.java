/*
 * Checks the user through the currently bound email before it is changed. One button asks the
 * server to mail a code, the user types it, and Next has the server check it. Both requests go
 * through UserCenter2345Manager with the cookie read in onCreate and UserCenterConfig.MID. An
 * accepted code is forwarded to ModifyBindedEmailByEmailModifyActivity with "from" set to "email",
 * and this page closes. After a send that returns 200, a Handler-posted Runnable counts 60 seconds
 * on the send button, which stays disabled until the count ends or the page stops.
 */
package com.zendevan.activity;

import android.content.Intent;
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

import com.zendevan.AccountUtils;
import com.zendevan.BaseActivity2;
import com.zendevan.ClickThrottle;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.view.ToastUtils2;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.statistics.EventTracker;

public class ModifyBindedEmailByEmailActivity extends BaseActivity2 {
    private TitleBarView titleBar;
    /**
     * Copied once from UserCenterConfig.cookie in onCreate; both requests on this page use this
     * copy.
     */
    String cookie;
    private EditText codeEdit;
    private TextView tipText;
    private Button sendCodeButton;
    private Button nextButton;
    private ImageView clearButton;
    private String email;
    private Handler handler;
    private int countdownSeconds;
    private TextView emailText;
    /**
     * True while the code field has text; only updateNextButton reads it.
     */
    private boolean hasInput = false;
    /**
     * Null until startResendCountdown first builds it after a send that returns 200.
     */
    private Runnable countdownTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_binded_email_by_email_belongto_uc2345);
        cookie = UserCenterConfig.cookie;
        email = getIntent().getStringExtra("extra_email");

        handler = new Handler();
        initViews();
        initListeners();

        sendStatistics("", "show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountdown();
    }

    /**
     * Stopping also cancels the count and enables the send button again, so a user who leaves and
     * comes back can ask for a code at once; the count does not resume.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopCountdown();
    }

    private void initListeners() {
        titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendStatistics("return", "click");
                finish();
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including the clear button's setText(""), recomputes hasInput, so
                // after any edit Next is enabled only while the field has text.
                hasInput = !TextUtils.isEmpty(editable);
                updateNextButton();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                codeEdit.setText("");
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendStatistics("hqyzm", "click");
                UserCenterRequest request = UserCenter2345Manager.getInstance()
                        .emailSendVerifyCode(cookie, UserCenterConfig.MID);
                // When the manager returns no request, the click ends without sending anything.
                if (request == null) return;
                request.execute(new Response2345Callback<Response2345>() {
                    @Override
                    public void onResultFailed(Response2345 response) {
                        super.onResultFailed(response);
                        // A failure with a message shows that message in a toast; transport errors
                        // go to onError, which shows a fixed string instead.
                        if (!TextUtils.isEmpty(response.msg)) {
                            ToastUtils2.showError(getApplicationContext(), response.msg);
                        }
                    }

                    @Override
                    public void onResponse(Response2345 response) {
                        super.onResponse(response);
                        // The success toast appears for every response that reaches onResponse,
                        // and the countdown starts only when its code is 200.
                        ToastUtils2.showToast(getApplicationContext(), R.string.uc_verCode_request_success);
                        if (response.code == 200) {
                            startResendCountdown();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        ToastUtils2.showError(getApplicationContext(), R.string.uc_verCode_request_failed);
                    }
                });
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click that ClickThrottle reports as a double click within 300 ms is dropped,
                // so one tap does not send two checks.
                if (ClickThrottle.isDoubleClick(300L)) {
                    return;
                }
                sendStatistics("next", "click");
                UserCenterRequest request = UserCenter2345Manager.getInstance()
                        .emailCheckVerifyCode(
                                cookie, UserCenterConfig.MID,
                                codeEdit.getText().toString());
                if (request == null) return;
                request.execute(new Response2345Callback<Response2345>() {
                    @Override
                    public void onResultFailed(Response2345 response) {
                        super.onResultFailed(response);
                        if (!TextUtils.isEmpty(response.msg)) {
                            ToastUtils2.showError(getApplicationContext(), response.msg);
                        }
                    }

                    @Override
                    public void onResponse(Response2345 response) {
                        super.onResponse(response);
                        Intent intent = new Intent(ModifyBindedEmailByEmailActivity.this,
                                ModifyBindedEmailByEmailModifyActivity.class);
                        // The forwarded code is read from the field when the response arrives,
                        // together with "from" set to "email".
                        intent.putExtra("verify_code", codeEdit.getText().toString());
                        intent.putExtra("from", "email");
                        startActivity(intent);
                        // Finishing removes this page from the back stack once the code is
                        // accepted.
                        finish();
                    }
                });
            }
        });
    }

    private void initViews() {
        codeEdit = (EditText) findViewById(R.id.etVerifyCode);
        tipText = (TextView) findViewById(R.id.txt_tip);
        sendCodeButton = (Button) findViewById(R.id.btnSendVerifyCode);
        nextButton = (Button) findViewById(R.id.btnNext);
        applyButtonTheme(nextButton);
        clearButton = (ImageView) findViewById(R.id.img_clear_code);
        emailText = (TextView) findViewById(R.id.tvEmail);
        // The bound email from the intent is masked before display.
        emailText.setText("\u5df2\u7ed1\u5b9a\u90ae\u7bb1\uff1a" + AccountUtils.maskAccount(email));
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle("\u90ae\u7bb1\u9a8c\u8bc1");
        titleBar.setBtnRightVisibility(View.GONE);
        tipText.setText(R.string.help_email_msg);
    }

    /**
     * Next's enabled state follows hasInput alone.
     */
    private void updateNextButton() {
        if (hasInput) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    /**
     * Starts the 60-second wait: the first tick is one second out, and the send button is disabled
     * with the full count in its label.
     */
    private void startCountdown() {
        countdownSeconds = 60;
        if (handler != null) {
            handler.postDelayed(countdownTask, 1000);
        }

        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setText("\u91cd\u65b0\u53d1\u9001(60s)");
        }
    }

    /**
     * Cancels any pending tick and gives the button back its enabled state and plain label;
     * reached at the end of the count and from onStop and onDestroy.
     */
    private void stopCountdown() {
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
        }
        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(true);
            sendCodeButton.setText("\u91cd\u65b0\u53d1\u9001");
        }
    }

    protected void startResendCountdown() {
        // Each tick decrements and relabels the button. Starting from 60 it runs 60 times, and the
        // tick that reaches 0 calls stopCountdown instead of reposting.
        countdownTask = new Runnable() {
            @Override
            public void run() {
                countdownSeconds--;
                sendCodeButton.setText("\u91cd\u65b0\u53d1\u9001(" + countdownSeconds + "s)");
                if (countdownSeconds > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    stopCountdown();
                }
            }
        };

        startCountdown();
    }

    /**
     * Logs under page "jbyxyxyz"; onCreate's page-view event uses an empty label.
     */
    private void sendStatistics(String buttonName, String extra) {
        EventTracker.newEvent()
                .setPage("jbyxyxyz")
                .setLabel(buttonName)
                .setAction(extra)
                .send();
    }
}
