/*
 * Lets the user type a new password and submits it, with the cookie, source page and reset code
 * taken from the launching Intent, through UserCenter2345Manager.modifyPassword. The text watcher
 * keeps the next button disabled until six characters are typed and shows the clear control only
 * while the field has text and focus, and the eye control switches between masked and visible
 * input. On success the activity toasts, sends the "com.usercenter.loginsuccess" broadcast and
 * opens the password login page through UserCenterSDK; on failure it toasts the server message.
 * The page show, the back button and the next button are each reported through trackEvent.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zendevan.BaseActivity2;
import com.zendevan.ClickThrottle;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.view.ToastUtils2;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.model.UcLoginType;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.statistics.EventTracker;
import com.zendevan.library1.util.ContextUtils;

/**
 * 重置密码
 *
 */
public class PwdResetActivity extends BaseActivity2 implements View.OnClickListener {

    private TitleBarView mTitleBarView;
    private EditText mPasswordEdit;
    private FrameLayout mRestPwdClearAccountLayout;
    private ImageView mRestPwdEyeImgView;
    private Button mNextBt;
    /**
     * Together with the two fields below, read in onCreate from the "from", "code" and "Cookie"
     * extras and passed as they are to modifyPassword; an omitted extra leaves the field null.
     */
    private String fromPage;
    private String resetCode;
    private String cookie;
    /**
     * Set from the field text at each submit, before it is checked.
     */
    private String password;
    /**
     * Starts false, so the first tap on the eye switches the field to visible input.
     */
    private boolean isPassWordVisible = false;

    @Override
    public void onClick(View v) {
        // A second click within the 300L interval given to ClickThrottle is dropped, so a quick
        // double tap on next does not send two reset requests.
        if (ClickThrottle.isDoubleClick(300L)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.iv_restpwd_clear_account_layout) {
            // The text watcher will also hide the clear control on this empty text; hiding it here
            // as well does not depend on that.
            mPasswordEdit.setText("");
            mRestPwdClearAccountLayout.setVisibility(View.GONE);
        } else if (id == R.id.iv_pwd_reset_eye) {
            displayAndHide();
        } else if (id == R.id.btn_next) {
            trackEvent("next", "click");
            modifyPassword();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_reset_belongto_uc2345);
        fromPage = getIntent().getStringExtra("from");
        resetCode = getIntent().getStringExtra("code");
        cookie = getIntent().getStringExtra("Cookie");
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setTitle("重设密码");
        mTitleBarView.setBtnRightVisibility(View.GONE);
        mTitleBarView.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("return", "click");
                finish();
            }
        });

        mPasswordEdit = (EditText) findViewById(R.id.et_new_password);
        mRestPwdClearAccountLayout = (FrameLayout) findViewById(R.id.iv_restpwd_clear_account_layout);
        mRestPwdClearAccountLayout.setOnClickListener(this);
        mRestPwdEyeImgView = (ImageView) findViewById(R.id.iv_pwd_reset_eye);
        mRestPwdEyeImgView.setOnClickListener(this);
        mPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both conditions are needed: text typed while another view has focus keeps the
                // clear control hidden.
                if (!TextUtils.isEmpty(s) && mPasswordEdit.hasFocus()) {
                    mRestPwdClearAccountLayout.setVisibility(View.VISIBLE);
                } else {
                    mRestPwdClearAccountLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The minimum length lives only here; for example "abcde" keeps next disabled, and
                // one more character enables it.
                if (!TextUtils.isEmpty(s) && s.length() >= 6) {
                    mNextBt.setEnabled(true);
                } else {
                    mNextBt.setEnabled(false);
                }
            }
        });
        mPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(mPasswordEdit.getText())) {
                    mRestPwdClearAccountLayout.setVisibility(View.VISIBLE);
                } else {
                    mRestPwdClearAccountLayout.setVisibility(View.GONE);
                }
            }
        });

        // Assigned after the watcher above is registered; the watcher reads this field only on
        // later edits, so it needs no text change before this line.
        mNextBt = (Button) findViewById(R.id.btn_next);
        applyButtonTheme(mNextBt);
        mNextBt.setOnClickListener(this);
        // An empty label with action "show" marks the page being opened.
        trackEvent("", "show");
    }

    /**
     * Flips isPassWordVisible and sets the input type and eye drawable to match the new state.
     */
    private void displayAndHide() {
        if (!isPassWordVisible) {
            //如果选中，显示密码
            mRestPwdEyeImgView.setImageResource(R.drawable.uc_login_password_display);
            isPassWordVisible = true;
            mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            //否则隐藏密码
            mPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT  | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mRestPwdEyeImgView.setImageResource(R.drawable.uc_login_password_hide);
            isPassWordVisible = false;
        }
        //保证光标始终在末尾
        mPasswordEdit.setSelection(mPasswordEdit.getText().length());
    }

    /**
     * Runs only from the next button; returns quietly when checkPasswordValid fails or the manager
     * gives back no request.
     */
    private void modifyPassword() {
        password = mPasswordEdit.getText().toString();
        if (checkPasswordValid(password)) {
            UserCenterRequest callBack = UserCenter2345Manager.getInstance().modifyPassword(cookie, fromPage, resetCode, password);
            if (callBack == null) {
                return;
            }
            callBack.execute(new Response2345Callback() {
                public void handleSuccess(Response2345 response2345) {
                    super.onResponse(response2345);
                    //判断当前上下文是否还存在
                    if (!ContextUtils.checkContext(PwdResetActivity.this)) {
                        return;
                    }
                    ToastUtils2.showSuccess(PwdResetActivity.this, "重置密码成功");
                    //发送登录成功的广播
                    Intent intent = new Intent();
                    intent.setAction("com.usercenter.loginsuccess");
                    sendBroadcast(intent);

                    // Opens the login page for UcLoginType.PASSWORD; this activity is not finished
                    // here, so it stays on the back stack.
                    UserCenterSDK.getInstance().enterOtherLoginPage(PwdResetActivity.this, UcLoginType.PASSWORD.getTypeName());
                }

                public void handleFailure(Response2345 response2345) {
                    super.onResultFailed(response2345);
                    // This branch does not check whether the activity is still alive and toasts
                    // through the application context, appending response2345.msg as it is.
                    ToastUtils2.showError(getApplicationContext(), "重置密码失败:" + response2345.msg);
                }

                // The library callback hands over untyped objects; these overrides cast them to
                // Response2345 and route them to the two handlers above.
                @Override
                public void onResponse(Object o) {
                    handleSuccess((Response2345) o);
                }

                @Override
                public void onResultFailed(Object o) {
                    handleFailure((Response2345) o);
                }
            });
        }
    }
    /**
     * Each event goes to page "zhmmczmm"; label and action come from the caller, for example
     * "next"/"click".
     */
    private void trackEvent(String label, String action) {
        EventTracker.getInstance()
                .setPageName("zhmmczmm")
                .setLabel(label)
                .setAction(action)
                .send();
    }
    /**
     * 检查输入密码
     */
    private boolean checkPasswordValid(String password) {
        // Rejects only an empty password; the six-character minimum is enforced only by the next
        // button being disabled.
        if (TextUtils.isEmpty(password)) {
            ToastUtils2.showError(getApplicationContext(), "请输入密码");
            return false;
        }
        return true;
    }
}
