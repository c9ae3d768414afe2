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
import android.widget.TextView;

import com.zendevan.AccountUtils;
import com.zendevan.BaseActivity2;
import com.zendevan.LoginRequestCallback;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.view.CaptchaDialog;
import com.zendevan.view.ToastUtils2;

/**
 * 通过邮箱方式验证（找回密码）：向绑定邮箱发验证码，校验通过后去重设密码
 */
public class PwdGetByEmail extends BaseActivity2 {
    private EditText codeEdit;
    private Button sendButton;
    private Button nextButton;
    private String cookie;
    private String captcha = "";
    private int time;
    private final Handler handler = new Handler();
    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            time--;
            if (time > 0) {
                sendButton.setText("重新发送(" + time + "s)");
                handler.postDelayed(this, 1000);
            } else {
                sendButton.setEnabled(true);
                sendButton.setText("重新发送");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pwd_by_phone_belongto_uc2345);
        cookie = getIntent().getStringExtra("Cookie");
        String email = getIntent().getStringExtra("email");
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle("邮箱验证");
        titleBar.setBtnRightVisibility(View.GONE);
        titleBar.getBtnLeft().setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.txt_get_pwd_tip)).setText("已绑定邮箱：" + AccountUtils.maskAccount(email));
        ((TextView) findViewById(R.id.txt_tip)).setText(R.string.help_email_msg);
        codeEdit = (EditText) findViewById(R.id.et_msg_code);
        sendButton = (Button) findViewById(R.id.btn_get_msg_code);
        nextButton = (Button) findViewById(R.id.btn_next);
        applyButtonTheme(nextButton);
        findViewById(R.id.img_clear_msg).setOnClickListener(v -> codeEdit.setText(""));
        sendButton.setOnClickListener(v -> sendCode(null));
        nextButton.setOnClickListener(v -> checkCode());
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                nextButton.setEnabled(!TextUtils.isEmpty(s));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(countdown);
    }

    private void sendCode(final CaptchaDialog dialog) {
        UserCenterRequest request = UserCenter2345Manager.getInstance().sendCodeForFindPassword(cookie, "email", captcha);
        if (request == null) {
            return;
        }
        request.execute(new Response2345Callback() {
            @Override
            public void onResponse(Object o) {
                super.onResponse(o);
                if (dialog != null) {
                    dialog.dismiss();
                }
                ToastUtils2.showSuccess(getApplicationContext(), R.string.uc_verCode_request_success);
                time = 60;
                sendButton.setEnabled(false);
                sendButton.setText("重新发送(" + time + "s)");
                handler.postDelayed(countdown, 1000);
            }

            @Override
            public void onResultFailed(Object o) {
                super.onResultFailed(o);
                Response2345 response = (Response2345) o;
                // 304 wrong captcha, 305 captcha needed: ask for one, then send again in its session.
                if (response.code == 304 || response.code == 305) {
                    CaptchaDialog captchaDialog = dialog != null ? dialog : new CaptchaDialog(PwdGetByEmail.this, cookie);
                    if (response.code == 304) {
                        captchaDialog.showErrorAndRefresh();
                    }
                    captchaDialog.setOnConfirmListener(d -> {
                        cookie = d.getSessionId();
                        captcha = d.getInputCode();
                        sendCode(d);
                    });
                    captchaDialog.show();
                } else {
                    ToastUtils2.showToast(getApplicationContext(), response.msg);
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                ToastUtils2.showToast(getApplicationContext(), R.string.uc_verCode_request_failed);
            }
        });
    }

    private void checkCode() {
        final String code = codeEdit.getText().toString().trim();
        UserCenterRequest request = UserCenter2345Manager.getInstance().checkCodeForFindPassword(cookie, "email", code);
        if (request == null) {
            return;
        }
        request.execute(new LoginRequestCallback(this, "请求服务器中...") {
            @Override
            public void onResponse(Object o) {
                onSuccess((Response2345) o);
                Intent intent = new Intent(PwdGetByEmail.this, PwdResetActivity.class);
                intent.putExtra("from", "email");
                intent.putExtra("code", code);
                intent.putExtra("Cookie", cookie);
                startActivity(intent);
                finish();
            }

            @Override
            public void onResultFailed(Object o) {
                onFailure((Response2345) o);
                ToastUtils2.showToast(getApplicationContext(), ((Response2345) o).msg);
            }
        });
    }
}
