/*
 * Lets a signed-in user bind a new email address. The user types an address, requests a code for
 * it, then submits the address together with that code. A text watcher on each field keeps the
 * emailValid and codeValid flags current, and those flags enable or disable the send and bind
 * buttons. A send reply with code 200 starts a 60-second resend countdown, driven by a Handler and
 * a Runnable that reposts itself each second. A successful bind refreshes the account, passes the
 * new address to any registered callback and closes the screen.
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

public class ModifyBindedEmailByEmailModifyActivity extends BaseActivity2 {

    private EditText emailInput;
    private EditText verifyCodeInput;
    private TextView tipText;
    private Button sendCodeButton;

    private ImageView clearCodeView;
    private Button bindButton;
    private ImageView clearEmailView;
    private TitleBarView titleBar;
    /**
     * Set only by the email watcher. It decides whether the send button is enabled and, together
     * with codeValid, whether the bind button is enabled.
     */
    private boolean emailValid = false;
    private boolean codeValid = false;

    /**
     * Seconds left before another code may be requested. startCountdown sets it to 60 and each
     * tick of countdownRunnable lowers it by one.
     */
    private int countdown;
    private Handler handler;
    /**
     * Null until the first code is sent, since onVerifyCodeSent builds a new instance on each
     * successful send.
     */
    private Runnable countdownRunnable;

    /**
     * Read from the launching intent and passed unchanged with every send-code request, along with
     * from.
     */
    private String verifyCode;
    String userCookie;
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_email_belongto_uc2345);
        // The cookie is read once at creation, so requests from this screen keep using the value
        // found then.
        userCookie = UserCenterConfig.cookie;
        verifyCode = getIntent().getStringExtra("verify_code");
        from = getIntent().getStringExtra("from");

        // Created on the main thread, so the countdown runnable runs there and may update the
        // button text.
        handler = new Handler();
        initViews();
        setupListeners();
        trackEvent("", "show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick, so the runnable does not touch the button after the screen is
        // destroyed.
        stopCountdown();
    }

    private void initViews() {
        emailInput = findViewById(R.id.etEmail);
        verifyCodeInput = findViewById(R.id.etVerifyCode);
        tipText = findViewById(R.id.txt_tip);
        sendCodeButton = findViewById(R.id.btnPhoneSendBindCode);

        bindButton = findViewById(R.id.btnBinding);
        clearCodeView = findViewById(R.id.img_clear_code);
        clearEmailView = findViewById(R.id.img_clear_email);
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("绑定邮箱");
        titleBar.setBtnRightVisibility(View.GONE);
        applyButtonTheme(bindButton);
    }

    /**
     * Bind stays disabled until the email passes AccountUtils.isEmail and the code field holds at
     * least one character.
     */
    private void updateBindButton() {
        if(codeValid && emailValid){
            bindButton.setEnabled(true);
        }else {
            bindButton.setEnabled(false);

        }
    }

   /**
    * Runs on every email edit and mirrors emailValid onto the send button.
    */
   private void updateSendButton(){
       if(emailValid){
           sendCodeButton.setEnabled(true);


       }else {
           sendCodeButton.setEnabled(false);
       }
   }
    /**
     * Callers must set countdownRunnable first. The first tick is posted one second out, so the
     * label shows 60s at once and 59s after the first tick.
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

    /**
     * Also runs from onDestroy before any code was sent; removeCallbacks with a null runnable then
     * has nothing to cancel. The send button is enabled again only for a valid email.
     */
    private void stopCountdown() {
        if (handler != null) {
            handler.removeCallbacks(countdownRunnable);
        }

        if (sendCodeButton != null) {
            sendCodeButton.setEnabled(emailValid);
            sendCodeButton.setText("重新发送");
        }
    }

    private void setupListeners() {
        // Setup click listeners
        titleBar.getBtnLeft().setOnClickListener(v ->
        {
            trackEvent("return", "click");
            finish();
        }

        );


        emailInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field and a string that AccountUtils.isEmail rejects both leave the
                // flag false, which disables send and bind together.
                if (!TextUtils.isEmpty(s) && AccountUtils.isEmail(s.toString())) {
                    emailValid = true;


                } else {
                    emailValid = false;

                }
                updateSendButton();
                updateBindButton();
                // The clear icon shows only while the field has text and focus. The focus listener
                // below applies the same rule when focus moves.
                if (!TextUtils.isEmpty(s) && emailInput.hasFocus()) {
                    clearEmailView.setVisibility(View.VISIBLE);
                } else {
                    clearEmailView.setVisibility(View.GONE);
                }
            }
        });
        emailInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!TextUtils.isEmpty(emailInput.getText()) && hasFocus) {
                    clearEmailView.setVisibility(View.VISIBLE);
                } else {
                    clearEmailView.setVisibility(View.GONE);
                }
            }
        });
        clearEmailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the email watcher, which clears emailValid and hides
                // this icon.
                emailInput.setText("");
            }
        });
        verifyCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty code counts as valid here, and no length or format check is made.
                codeValid = !TextUtils.isEmpty(s);
                updateBindButton();
            }
        });
        clearCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCodeInput.setText("");
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("hqyzm", "click");
                // The address is read at click time, so the request uses whatever the field holds
                // at that moment.
                UserCenterRequest request = UserCenter2345Manager.getInstance().emailSendEditCode(userCookie, UserCenterConfig.MID,emailInput.getText().toString(),verifyCode,from);
                // A null request means nothing is sent and no countdown starts.
                if (request == null) {
                    return;
                }

                request.execute(new Response2345Callback() {
                    public void onSuccess(Response2345 response2345) {
                        super.onResponse(response2345);
                        ToastUtils2.showToast(getApplicationContext(), R.string.uc_verCode_request_success);
                        // Only a reply with code 200 starts the countdown. Any other code reaching
                        // this handler shows only the toast.
                        if (response2345.code == 200) {
                            onVerifyCodeSent();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        super.onError(e);
                        ToastUtils2.showError(getApplicationContext(), R.string.uc_verCode_request_failed);
                    }

                    // Shows the server message when one is present. An empty msg shows nothing.
                    public void onFailure(Response2345 response2345) {
                        super.onResultFailed(response2345);
                        if (!TextUtils.isEmpty(response2345.msg)) {
                            ToastUtils2.showError(getApplicationContext(), response2345.msg);
                        }
                    }

                    // The base callback delivers results as Object. This override and the next one
                    // cast them and route them to the typed onSuccess and onFailure above.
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
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("bd", "click");

                // Only emptiness is checked here, because the email format was already required to
                // enable the button.
                if (!TextUtils.isEmpty(emailInput.getText()) && !TextUtils.isEmpty(verifyCodeInput.getText())) {
                    String email = emailInput.getText().toString();
                    String msgCode = verifyCodeInput.getText().toString();
                    // Sends the code the user typed. The verifyCode extra is not part of this
                    // request.
                    final UserCenterRequest request = UserCenter2345Manager.getInstance().emailEdit(userCookie, UserCenterConfig.MID, email, msgCode);
                    if (request == null) {
                        return;
                    }
                    request.execute(new Response2345Callback() {
                        public void onSuccess(Response2345 response2345) {
                            super.onResponse(response2345);
                            trackEvent("", "bdsuccess");
                            ToastUtils2.showToast(getApplicationContext(), "绑定成功");
                            // The refresh uses the same cookie as the bind. The callback receives
                            // the address that was read at click time.
                            UserCenterHelper.refreshUserAccount(userCookie);
                            UserInfoChangedCallback callback = UserCenterSDK.getInstance().getUserInfoChangedCallback();
                            if (callback != null) {
                                callback.onEmailChanged(email);
                            }
                            finish();
                        }

                        @Override
                        public void onError(Exception e) {
                            super.onError(e);
                            trackEvent("", "bdfailed");
                            ToastUtils2.showError(getApplicationContext(), "绑定失败");
                        }

                        public void onFailure(Response2345 response2345) {
                            super.onResultFailed(response2345);
                            trackEvent("", "bdfailed");
                            if (!TextUtils.isEmpty(response2345.msg)) {
                                ToastUtils2.showError(getApplicationContext(), response2345.msg);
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
            }
        });

    }


        /**
         * Stops any running countdown first, while the old runnable is still referenced. If the
         * field were replaced first, the old runnable could keep posting ticks that no longer
         * could be removed.
         */
        protected void onVerifyCodeSent(){
            stopCountdown();
            countdownRunnable = new Runnable() {
                @Override
                public void run() {
                    // Trace from 60: the ticks show 59s, 58s and so on down to 0s. At 0 the
                    // runnable stops reposting, and stopCountdown sets the plain resend text.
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



    /**
     * Every event is sent under page bdyx. An empty element marks page-level events such as show.
     */
    private void trackEvent(String ev, String action) {
        EventTracker.getInstance().page("bdyx").element(ev).action(action).send();
    }



}
