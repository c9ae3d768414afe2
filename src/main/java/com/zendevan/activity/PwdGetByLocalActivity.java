/*
 * Runs the first step of password recovery: the user enters an account name and an image captcha,
 * and the server reports which phone and email are bound to that account. A captcha is fetched on
 * create and again after each failed lookup, and the session id that comes with it is kept in
 * cookie, sent with the lookup and handed on to the next screen. The lookup result picks one of
 * three outcomes: the third layout with a dial link when nothing is bound, a direct jump to
 * PwdGetByPhone or PwdGetByEmail when only one is bound, or the second layout with masked choices
 * when both are. The Next button is enabled only while both inputs hold text.
 */
package com.zendevan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevan.BaseActivity2;
import com.zendevan.ClickThrottle;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.view.ToastUtils2;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.CaptchaModelV2;
import com.zendevan.library1.model.PhoneEmailData;
import com.zendevan.library1.network.callback.CaptchaCallbackV2;
import com.zendevan.library1.network.callback.CheckPwdInputTypeCallback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.statistics.EventTracker;
import com.zendevan.library1.statistics.UcLoginStatisticsUtils;

import java.io.IOException;

import okhttp3.Request;

/**
 * 本地校验
 */

public class PwdGetByLocalActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Shown only while the user name field has focus and holds text; tapping it empties the field.
     */
    private ImageView mUCLoginAccountClearIcon;

    private EditText mUserNameEdit;
    private EditText mVerifyCodeEdit;
    private TitleBarView mTitleBarView;
    private ImageView mVerifyCodeImageView;
    private Button mNextBtn;

    private RelativeLayout mUCPhoneChoiceLayout;
    private RelativeLayout mUCEmailChoiceLayout;

    private LinearLayout mUCFirstLayout;
    private LinearLayout mUCSecondLayout;
    private LinearLayout mUCThirdLayout;

    private TextView mUCNotFoundTip;
    private TextView mUCSendCodeBtnByPhone;
    private TextView mUCSendCodeBtnByEmail;
    private TextView mUCPhoneChoiceText;
    private TextView mUCEmailChoiceText;

    /**
     * Set from the lookup response. The phone and email choice buttons read it, and they sit in
     * the second layout, which is shown only after this field has been assigned.
     */
    private PhoneEmailData mPhoneEmailData;

    /**
     * Both flags are written only by the text watchers in initView and read only by
     * checkNextBtnStatues.
     */
    private boolean isInputUserName = false;
    private boolean isVerifyCode = false;
    /**
     * Captcha session id, null until the first captcha model arrives and replaced by each one
     * loaded, so the lookup and the next screens use the session of the image last fetched.
     */
    private String cookie;

    @Override
    public void onClick(View v) {
        // Clicks for which ClickThrottle.isDoubleClick(300L) returns true are dropped before any
        // branch runs.
        if (ClickThrottle.isDoubleClick(300L)) return;
        int id = v.getId();
        if (id == R.id.iv_findpwd_clear_account) {
            // Emptying the text fires the user name watcher, which sets isInputUserName to false
            // and disables Next.
            mUserNameEdit.setText("");
            mUCLoginAccountClearIcon.setVisibility(View.GONE);

        } else if (id == R.id.btn_next) {
            // Submits the user name and captcha to look up which phone and email are bound to the
            // account.
            queryAccountBindings();
        } else if (id == R.id.iv_image_verify_code) {
            // Reloading the image also renews cookie, so any captcha typed for the old image no
            // longer matches the session.
            getVerifyCodeImg();
            sendStatistics("zhmmsr", "pic", "click");

        } else if (id == R.id.sendCodeBtnByPhone) {
            //采用手机验证方法跳转
            startVerifyActivity(0);
            sendStatistics("zhmmfs", "phone", "click");

        } else if (id == R.id.sendCodeBtnByEmail) {
            //采用邮箱验证方法跳转
            startVerifyActivity(1);
            sendStatistics("zhmmfs", "email", "click");
        } else if (id == R.id.title_btn_left) {
            sendStatistics("zhmmsr", "return", "click");
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_pwd_by_local_belongto_uc2345);
        // initView must run before the captcha fetch: the callback stores the session id inside
        // its null check on mVerifyCodeImageView, so with the view unassigned cookie would never
        // be set.
        initView();
        getVerifyCodeImg();
        sendStatistics("zhmmsr", "", "show");
    }

    /**
     * Next is enabled only when both inputs are non-empty; for example, a typed name with an empty
     * captcha field leaves it disabled.
     */
    private void checkNextBtnStatues() {

        if (isVerifyCode && isInputUserName) {
            mNextBtn.setEnabled(true);
        } else {
            mNextBtn.setEnabled(false);
        }
    }


    private void getVerifyCodeImg() {
        // Passes the current session id, which is null on the first call; a null request means
        // nothing is fetched and the old image stays.
        UserCenterRequest request = UserCenter2345Manager.getInstance().fetchCaptchaV2(cookie);
        if (request == null)
            return;
        request.execute(new CaptchaCallbackV2() {

            public void onCaptchaLoaded(CaptchaModelV2 captchaModelV2) {
                // The session id assignment is nested in this check, so a missing image view also
                // skips storing cookie.
                if (null != mVerifyCodeImageView) {
                    if (captchaModelV2 != null && captchaModelV2.mBitmap != null) {
                        mVerifyCodeImageView.setImageBitmap(captchaModelV2.mBitmap);
                    } else {
                        // Falls back to the refresh drawable when no bitmap came back; the image
                        // view has a click listener, so tapping it fetches again.
                        mVerifyCodeImageView.setImageResource(R.drawable.uc_code_refresh);
                    }
                    if (captchaModelV2 != null) {
                        // The session id is kept even when the bitmap is missing.
                        cookie = captchaModelV2.mSessionId;
                    }
                }
            }

            public void onCaptchaFailed(CaptchaModelV2 captchaModelV2) {
                if (null != mVerifyCodeImageView) {
                    mVerifyCodeImageView.setImageResource(R.drawable.uc_code_refresh);
                }
            }

            @Override
            public void onError(Exception e) {
                if (null != mVerifyCodeImageView) {
                    mVerifyCodeImageView.setImageResource(R.drawable.uc_code_refresh);
                }
            }

            @Override
            public void onResponse(Object o) {
                // The generic results are cast to CaptchaModelV2 and routed to the load and
                // failure handlers above.
                onCaptchaLoaded((CaptchaModelV2) o);
            }

            @Override
            public void onResultFailed(Object o) {
                onCaptchaFailed((CaptchaModelV2) o);
            }
        });

    }

    public static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, PwdGetByLocalActivity.class);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK; a
            // null context starts nothing.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }


    /**
     * 初始化View
     */
    private void initView() {
        mUserNameEdit = (EditText) findViewById(R.id.et_username);
        mVerifyCodeEdit = (EditText) findViewById(R.id.et_verify_code);
        mVerifyCodeImageView = (ImageView) findViewById(R.id.iv_image_verify_code);
        mUCLoginAccountClearIcon = (ImageView) findViewById(R.id.iv_findpwd_clear_account);
        mUCLoginAccountClearIcon.setOnClickListener(this);
        mUCPhoneChoiceLayout = (RelativeLayout) findViewById(R.id.layout_choice_phone);
        mUCEmailChoiceLayout = (RelativeLayout) findViewById(R.id.layout_choice_email);
        mNextBtn = (Button) findViewById(R.id.btn_next);
        mNextBtn.setOnClickListener(this);
        mUCPhoneChoiceText = (TextView) findViewById(R.id.tv_choice_phone);
        mUCEmailChoiceText = (TextView) findViewById(R.id.tv_choice_email);

        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setTitle("找回密码");
        mTitleBarView.setBtnRightVisibility(View.GONE);
        mTitleBarView.getBtnLeft().setOnClickListener(this);

        mUCFirstLayout = (LinearLayout) findViewById(R.id.layout_first);
        mUCSecondLayout = (LinearLayout) findViewById(R.id.layout_second);
        mUCThirdLayout = (LinearLayout) findViewById(R.id.layout_third);

        mUCSendCodeBtnByPhone = (TextView) findViewById(R.id.sendCodeBtnByPhone);
        mUCSendCodeBtnByEmail = (TextView) findViewById(R.id.sendCodeBtnByEmail);
        mUCSendCodeBtnByPhone.setOnClickListener(this);
        mUCSendCodeBtnByEmail.setOnClickListener(this);

        applyButtonTheme(mUCSendCodeBtnByPhone);
        applyButtonTheme(mUCSendCodeBtnByEmail);

        // Only the input layout is visible at first; the lookup result decides which of the other
        // two appears.
        mUCFirstLayout.setVisibility(View.VISIBLE);
        mUCSecondLayout.setVisibility(View.GONE);
        mUCThirdLayout.setVisibility(View.GONE);

        mUCNotFoundTip = (TextView) findViewById(R.id.tv_found_nothing_tip);
        mVerifyCodeImageView.setOnClickListener(this);
        mUserNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Showing the icon needs both text and focus; the focus listener below handles the
                // case where focus changes without an edit.
                if (!TextUtils.isEmpty(s) && mUserNameEdit.hasFocus()) {
                    mUCLoginAccountClearIcon.setVisibility(View.VISIBLE);
                } else {
                    mUCLoginAccountClearIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit, including the programmatic clear from the icon.
                isInputUserName = !TextUtils.isEmpty(s);
                checkNextBtnStatues();

            }
        });

        mUserNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(mUserNameEdit.getText())) {
                    mUCLoginAccountClearIcon.setVisibility(View.VISIBLE);
                } else {
                    mUCLoginAccountClearIcon.setVisibility(View.GONE);
                }
            }
        });

        mVerifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                isVerifyCode = !TextUtils.isEmpty(s);
                checkNextBtnStatues();
            }
        });
    }

    /**
     * Only type 0 (phone) and 1 (email) are handled. Each passes the unmasked value from
     * mPhoneEmailData plus cookie, so mPhoneEmailData must be non-null before this is called.
     */
    private void startVerifyActivity(int type) {
        Intent intent = new Intent();
        switch (type) {
            case 0:
                //采用手机验证方式
                intent.setClass(this, PwdGetByPhone.class);
                intent.putExtra("phone", mPhoneEmailData.getPhone());
                intent.putExtra("Cookie", cookie);
                break;
            case 1:
                //采用邮箱验证方式
                intent.setClass(this, PwdGetByEmail.class);
                intent.putExtra("email", mPhoneEmailData.getEmail());
                intent.putExtra("Cookie", cookie);
                break;
        }

        startActivity(intent);
    }

    /**
     * 提交用户名和图形验证码，查询账号绑定的手机和邮箱
     */
    private void queryAccountBindings() {
        // Both values are sent exactly as typed, without trimming.
        String userName = mUserNameEdit.getText().toString();
        String verifyCode = mVerifyCodeEdit.getText().toString();

        // A null request means nothing is sent and no loading dialog appears.
        UserCenterRequest request = UserCenter2345Manager.getInstance().findPassword(cookie, userName, verifyCode);
        if (request == null)
            return;
        request.execute(new CheckPwdInputTypeCallback() {
            public void handleResponse(PhoneEmailData phoneEmailData) {
                // The base callback's onResponse runs first, then the data is stored for
                // startVerifyActivity.
                super.onResponse(phoneEmailData);
                mPhoneEmailData = phoneEmailData;
                String email = phoneEmailData.getEmail();
                String phone = phoneEmailData.getPhone();


                // Four cases by which fields are empty: neither bound shows the hotline screen,
                // only one bound jumps straight to that screen, and both bound show the choice
                // layout.
                if (TextUtils.isEmpty(email) && TextUtils.isEmpty(phone)) {
                    //邮箱，手机均未绑定
                    sendStatistics("zhmmwbd", "", "show");
                    mUCFirstLayout.setVisibility(View.GONE);
                    mUCSecondLayout.setVisibility(View.GONE);
                    mUCThirdLayout.setVisibility(View.VISIBLE);
                    SpannableString spannableString = new SpannableString("您的账号没有绑定过手机或者邮箱\n\n请致电客服：400-555-0100");
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View view) {
                            Intent dialIntent = new Intent("android.intent.action.DIAL");
                            dialIntent.setData(Uri.parse("tel:4005550100"));
                            PackageManager pm = getPackageManager();
                            // resolveActivity returns null when no app can handle the dial intent;
                            // checking it avoids an ActivityNotFoundException on devices without a
                            // dialer.
                            if (pm != null && dialIntent.resolveActivity(pm) != null) {
                                PwdGetByLocalActivity.this.startActivity(dialIntent);
                            }

                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(getResources().getColor(R.color.title_color_phone));
                            ds.setUnderlineText(false);
                        }
                    };
                    // The span covers characters 23 up to 35, which are exactly the twelve
                    // characters of the hotline number after the full-width colon at index 22, so
                    // only the number is tappable.
                    spannableString.setSpan(clickableSpan, 23, 35, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mUCNotFoundTip.setText(spannableString);
                    // LinkMovementMethod is needed for the ClickableSpan to receive taps in a
                    // TextView.
                    mUCNotFoundTip.setMovementMethod(LinkMovementMethod.getInstance());

                } else if (!TextUtils.isEmpty(email) && TextUtils.isEmpty(phone)) {
                    // 只有邮箱验证
                    startVerifyActivity(1);
                    //只有手机验证
                } else if (TextUtils.isEmpty(email) && !TextUtils.isEmpty(phone)) {
                    startVerifyActivity(0);

                    //两种验证方法都有
                } else if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(phone)) {
                    mUCFirstLayout.setVisibility(View.GONE);
                    mUCSecondLayout.setVisibility(View.VISIBLE);
                    sendStatistics("zhmmfs", "", "show");

                    try {
                        String maskedEmail;
                        int index = email.lastIndexOf("@");
                        maskedEmail = email.substring(0, 3) + "******" + email.substring(index, email.length());
                        mUCEmailChoiceText.setText(maskedEmail);
                        // Keeps the first three and last four digits, for example "13812345678"
                        // becomes "138****5678". A phone shorter than seven characters throws, and
                        // because the email text is set first, only the phone text keeps its old
                        // value.
                        phone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
                        mUCPhoneChoiceText.setText(phone);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            public void handleFailure(PhoneEmailData phoneEmailData) {
                super.onResultFailed(phoneEmailData);
                // A failed lookup fetches a new captcha image and session, then shows the server
                // message.
                getVerifyCodeImg();
                ToastUtils2.showToast(getApplicationContext(), phoneEmailData.msg);
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                UcLoginStatisticsUtils.sendLoginPageEvent("zhmmczmm", "", "unavailable");
                if (e instanceof IOException) {
                    // IOException is reported as a network problem; any other exception gets the
                    // generic request error.
                    ToastUtils2.showToast(getApplicationContext(), R.string.network_exception);
                } else {
                    ToastUtils2.showToast(getApplicationContext(), R.string.request_exception);
                }
            }

            @Override
            public void onBeforeRequest(Request request) {
                super.onBeforeRequest(request);
                // Paired with the dismiss in onAfterRequest so the loading dialog covers the whole
                // request.
                ClickThrottle.showLoadingDialog(PwdGetByLocalActivity.this, "正在请求服务器...");
            }

            @Override
            public void onAfterRequest() {
                super.onAfterRequest();
                ClickThrottle.dismissLoadingDialog();
            }


            @Override
            public void onResponse(Object o) {
                // The generic results are cast to PhoneEmailData and routed to handleResponse and
                // handleFailure.
                handleResponse((PhoneEmailData) o);
            }

            @Override
            public void onResultFailed(Object o) {
                handleFailure((PhoneEmailData) o);
            }
        });


    }

    /**
     * 发送统计数据
     *
     * @param page 找回密码方式输入页	zhmmsr
     *             找回密码操作选择页	zhmmfs
     *             未绑定手机和邮箱	zhmmwbd
     * @param key  点击刷新验证码：pic
     *             点击选择手机验证：phone
     *             点击选择邮箱验证：email
     *             点击返回：return
     * @param type show	页面展现
     *             click	点击
     */
    private void sendStatistics(String page, String key, String type) {
        // Builds one event from the page, key and type and sends it; key is empty for page show
        // events.
        EventTracker.create().setPage(page).setKey(key).setType(type).send();
    }
}
