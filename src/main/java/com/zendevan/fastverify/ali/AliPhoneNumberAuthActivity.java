/*
 * Shows the one-tap login page for a phone number that the auth step has already obtained. start
 * packs the number and the operator protocol name and URL into the Intent. onCreate validates
 * them, fills the views, builds the agreement line with clickable spans and wires the buttons.
 * Login goes through FastVerifyManager's auth object only once the agreement box is checked;
 * otherwise a protocol dialog asks for consent first and logs in on confirm. Agreement state is
 * shared through ProtocolPrefs, and a static weak reference lets finishInstance close the current
 * page from outside.
 */
package com.zendevan.fastverify.ali;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;
import com.zendevan.BaseActivity2;
import com.zendevan.R;
import com.zendevan.UserCenterSDK;
import com.zendevan.manager.ActivityListenerRegistry;
import com.zendevan.callback.ILoginCallBack;
import com.zendevan.callback.UiOptionActionCallBack;
import com.zendevan.config.UcDefaultConfig;
import com.zendevan.utils.ProtocolPrefs;
import com.zendevan.fastverify.AuthInterface;
import com.zendevan.fastverify.FastVerifyManager;
import com.zendevan.library1.statistics.UcLoginStatisticsUtils;
import com.zendevan.library1.util.ContextUtils;
import com.zendevan.library1.util.UcLog;
import com.zendevan.listener.UcClickFastSpan;
import com.zendevan.listener.UcOnLimitClickHelper;
import com.zendevan.view.ProtocolDialog;

import java.lang.ref.WeakReference;

/**
 * As the UiOptionActionCallBack, it routes enterNextPage to the switch-login dialog and
 * hideLoadingDlg to the manager's loading dialog.
 */
public class AliPhoneNumberAuthActivity extends BaseActivity2 implements UiOptionActionCallBack {
    private static final String KEY_PHONE_NUMBER = "KEY_PHONE_NUMBER";
    private static final String KEY_PROTOCOL_NAME = "KEY_PROTOCOL_NAME";
    private static final String KEY_PROTOCOL_URL = "KEY_PROTOCOL_URL";
    /**
     * Static so that finishInstance can reach the page without an instance; set in onCreate and
     * cleared in onDestroy.
     */
    private static WeakReference<Activity> activityRef;
    private TextView otherLoginText;
    private CheckBox protocolCheck;
    private TextView protocolText;
    private Button loginButton;
    private TextView phoneText;
    private ImageView closeIcon;
    private ImageView logoImage;

    /**
     * Returns without starting anything when either argument is null. The three extras written
     * here are the ones onCreate requires to be non-empty.
     */
    public static void start(Context context, LoginPhoneInfo response) {
        if (context == null || response == null) {
            return;
        }
        Intent intent = new Intent(context, AliPhoneNumberAuthActivity.class);
        intent.putExtra(KEY_PHONE_NUMBER, response.getPhoneNumber());
        intent.putExtra(KEY_PROTOCOL_NAME, response.getProtocolName());
        intent.putExtra(KEY_PROTOCOL_URL, response.getProtocolUrl());
        //Activity外启动 明确指定FLAG_ACTIVITY_NEW_TASK
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when an Activity is started from a
            // non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_phone_num_auth_layout);
        // Registration happens before the Intent checks, so a page that finishes immediately is
        // still registered and later unregistered in onDestroy.
        ActivityListenerRegistry.getInstance().register(this);
        // Also set before the checks, so finishInstance can reach a page that is about to finish
        // on bad input.
        activityRef = new WeakReference<>(this);
        Intent intent = getIntent();
        if (intent == null) {
            UcLog.e("AliPhoneNumberAuthActivity", "AliPhoneNumberAuthActivity receive intent is NULL");
            finish();
            return;
        }
        //Intent获取数据
        String phoneNumberStr = intent.getStringExtra(KEY_PHONE_NUMBER);
        String userProtocolStr = intent.getStringExtra(KEY_PROTOCOL_NAME);
        String userProtocolUrlStr = intent.getStringExtra(KEY_PROTOCOL_URL);
        // If any of the three values is missing, the page ends before the "show" event is sent and
        // before any view is looked up, so no view field is touched on this path.
        if (TextUtils.isEmpty(phoneNumberStr)
                || TextUtils.isEmpty(userProtocolStr)
                || TextUtils.isEmpty(userProtocolUrlStr)) {
            UcLog.e("AliPhoneNumberAuthActivity", "AliPhoneNumberAuthActivity receive data is NULL");
            finish();
            return;
        }
        // 显示页面
        UcLoginStatisticsUtils.sendLoginPageEvent("alilogin","","show");

        //findViews
        closeIcon = (ImageView) findViewById(R.id.iv_close);
        logoImage = (ImageView) findViewById(R.id.ivLogo);
        phoneText = (TextView) findViewById(R.id.tvPhone);
        protocolCheck = (CheckBox) findViewById(R.id.cbProtocol);
        protocolText = (TextView) findViewById(R.id.tvProtocol);
        loginButton = (Button) findViewById(R.id.loginBtn);
        otherLoginText = (TextView) findViewById(R.id.other_login_tv);
        //UiOption
        UcDefaultConfig.UiOption uiOption = UserCenterSDK.getInstance().getUiOption();
        //logo
        int iconResIdInner = getDrawableResId(uiOption.getIconResName());
        // The logo comes from the UiOption's icon resource name, resolved through
        // getDrawableResId.
        logoImage.setImageResource(iconResIdInner);
        //phoneNumber
        phoneText.setText(phoneNumberStr);
        applyButtonTheme(loginButton);
        // Receives the same name and URL that were just checked, so its own emptiness guard does
        // not return here.
        setupProtocolText(userProtocolStr, userProtocolUrlStr);
        //listeners
        closeIcon.setOnClickListener(this::onCloseClick);
        // Both actions are wrapped in UcOnLimitClickHelper. The login lambda captures the protocol
        // name and URL so that the consent dialog can show them later.
        loginButton.setOnClickListener(new UcOnLimitClickHelper(v -> onLoginClick(userProtocolStr, userProtocolUrlStr, v)));
        otherLoginText.setOnClickListener(new UcOnLimitClickHelper(this::onOtherLoginClick));
        UcLoginStatisticsUtils.sendLoginPageEvent("dlbg","all","show");
        UcLoginStatisticsUtils.sendLoginPageEvent("dlbg","ym","show");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityListenerRegistry.getInstance().unregister(this);
        // Drops the static reference so that finishInstance has nothing to act on once this page
        // is gone.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    /**
     * Each show method only forwards to the host's ILoginCallBack and does nothing when none is
     * set. The two fixed protocols pass a string resource, and the operator protocol passes the
     * values from the Intent.
     */
    private void showOperatorProtocol(String protocolNameStr, String protocolUrlStr){
        ILoginCallBack callBack = UserCenterSDK.getInstance().getLoginCallBack();
        if (callBack != null) {
            callBack.onOperatorProtocolClick(protocolNameStr, protocolUrlStr);
        }
    }

    private void showPrivacy() {
        ILoginCallBack callBack = UserCenterSDK.getInstance().getLoginCallBack();
        if (callBack != null) {
            callBack.onPrivacyClick(getString(R.string.uc_login_privacy_str));
        }
    }

    private void showProtocol(){
        ILoginCallBack callBack = UserCenterSDK.getInstance().getLoginCallBack();
        if (callBack != null) {
            callBack.onProtocolClick(getString(R.string.uc_login_protocol_str));
        }
    }

    private void setupProtocolText(final String protocolNameStr, final String protocolUrlStr) {
        // Without both values no agreement text is built, and the checkbox keeps its layout state
        // and gets no listener.
        if (TextUtils.isEmpty(protocolNameStr) || TextUtils.isEmpty(protocolUrlStr)) {
            return;
        }
        // Each span hides the underline. In this inline text the colours come from the
        // ForegroundColorSpans below, not from updateDrawState.
        final UcClickFastSpan userProtocolFastSpan = new UcClickFastSpan() {
            @Override
            public void onFastClick(View v) {
                showProtocol();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //去除链接下划线
                if (ds != null) {
                    ds.setUnderlineText(false);
                }
            }
        };
        final UcClickFastSpan privacyFastSpan = new UcClickFastSpan() {
            @Override
            public void onFastClick(View v) {
                showPrivacy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //去除链接下划线
                if (ds != null) {
                    ds.setUnderlineText(false);
                }
            }
        };
        final UcClickFastSpan operatorProtocolFastSpan = new UcClickFastSpan() {
            @Override
            public void onFastClick(View v) {
                showOperatorProtocol(protocolNameStr,protocolUrlStr);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                //去除链接下划线
                if (ds != null) {
                    ds.setUnderlineText(false);
                }
            }
        };
        final int normalTextColor = Color.parseColor("#666666");
        final int highlightTextColor = Color.parseColor("#3097FD");
        final ForegroundColorSpan span0 = new ForegroundColorSpan(normalTextColor);
        final ForegroundColorSpan span1 = new ForegroundColorSpan(normalTextColor);
        final ForegroundColorSpan span2 = new ForegroundColorSpan(highlightTextColor);
        final ForegroundColorSpan span3 = new ForegroundColorSpan(highlightTextColor);

        SpannableString spannableString = new SpannableString(getString(R.string.protocol_content_sy,protocolNameStr));
        // Character offsets into the formatted agreement text. Traced through the setSpan calls:
        // normal colour over [0,7), highlight over [7,20), normal over [20,22), and highlight from
        // 22 to the end. The click targets are [7,13) for the user protocol, [14,20) for privacy
        // and [22,end) for the operator protocol. The offsets follow the wording of
        // protocol_content_sy, so changing that string means changing them.
        int[] protocolIndex = new int[]{0, 7, 13, 14, 20, 22, 30};

        spannableString.setSpan(span0, protocolIndex[0], protocolIndex[1], Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span2, protocolIndex[1], protocolIndex[4], Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span1, protocolIndex[4], protocolIndex[5], Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span3, protocolIndex[5], spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(userProtocolFastSpan, protocolIndex[1], protocolIndex[2], Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(privacyFastSpan, protocolIndex[3], protocolIndex[4], Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(operatorProtocolFastSpan, protocolIndex[5], spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the click spans receive taps, and the transparent highlight
        // colour hides the pressed-link background.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        //去除高亮色
        protocolText.setHighlightColor(getResources().getColor(android.R.color.transparent));
        protocolText.setText(spannableString);
        // The box starts from the stored agreement, and onProtocolCheckChanged writes every change
        // back, so this page and FastVerifyManager's success path share one value.
        protocolCheck.setChecked(ProtocolPrefs.isProtocolChecked());
        protocolCheck.setOnCheckedChangeListener(AliPhoneNumberAuthActivity::onProtocolCheckChanged);
    }

    /**
     * Static so it fits the listener signature as a method reference without holding the Activity;
     * it only persists the new state.
     */
    private static void onProtocolCheckChanged(CompoundButton buttonView, boolean isChecked) {
        ProtocolPrefs.setProtocolChecked(isChecked);
    }

    /**
     * Returns without a dialog when the Activity is no longer usable or either protocol value is
     * empty. In that case the login click does nothing beyond logging its event.
     */
    private void showProtocolDialog(final String protocolNameStr, final String protocolUrlStr) {
        if (!ContextUtils.checkContext(this) || TextUtils.isEmpty(protocolNameStr) || TextUtils.isEmpty(protocolUrlStr)) {
            return;
        }
        String protocolContentStr = getString(R.string.protocol_content_sy_dialog, protocolNameStr);
        final UcClickFastSpan userProtocolFastSpan = new UcClickFastSpan() {
            @Override
            public void onFastClick(@NonNull View v) {
                showProtocol();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //去除链接下划线,设置字体颜色
                ds.setUnderlineText(false);
                // Unlike the inline text, the dialog colours its links here in updateDrawState.
                ds.setColor(getResources().getColor(R.color.login_private_protocol_title_color));
            }
        };
        final UcClickFastSpan privacyFastSpan = new UcClickFastSpan() {
            @Override
            public void onFastClick(@NonNull View v) {
                showPrivacy();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //去除链接下划线,设置字体颜色
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.login_private_protocol_title_color));
            }
        };
        final UcClickFastSpan operatorProtocolFastSpan = new UcClickFastSpan() {
            @Override
            public void onFastClick(@NonNull View v) {
                showOperatorProtocol(protocolNameStr, protocolUrlStr);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //去除链接下划线,设置字体颜色
                ds.setUnderlineText(false);
                ds.setColor(getResources().getColor(R.color.login_private_protocol_title_color));
            }
        };
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(protocolContentStr);
        // Fixed offsets again: [16,22) for the user protocol, [23,29) for privacy, and from 30 for
        // the length of the operator protocol name. For example, a 10-character name gives
        // [30,40), so protocol_content_sy_dialog is expected to place the name at offset 30.
        stringBuilder.setSpan(userProtocolFastSpan, 16, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(privacyFastSpan, 23, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(operatorProtocolFastSpan, 30, 30 + protocolNameStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ProtocolDialog protocolDialog = ProtocolDialog.create(this);
        // Back and outside taps cannot dismiss this dialog, so it closes only through its buttons.
        protocolDialog.setCanceledOnTouchOutside(false);
        protocolDialog.setCancelable(false);
        protocolDialog.setTitleText(getString(R.string.protocol_title))
                .setTitleTextColor(getResources().getColor(R.color.bt_code_enable_textColor))
                .setSpannableContent(stringBuilder)
                .setContentGravity(Gravity.CENTER_VERTICAL)
                .setContentTextColor(getResources().getColor(R.color.bt_code_enable_textColor))
                .setCancelText(getString(R.string.protocol_cancel))
                .setCancelTextColor(getResources().getColor(R.color.bt_code_enable_textColor))
                .setConfirmText(getString(R.string.protocol_agree))
                .setConfirmTextColor(getResources().getColor(R.color.login_private_protocol_title_color))
                .setListener(new ProtocolDialog.OnProtocolListener() {
                    @Override
                    public void onCancel(ProtocolDialog dlg) {
                        UcLoginStatisticsUtils.sendLoginPageEvent("yyxy","cancel", "click");
                    }

                    @Override
                    public void onConfirm(ProtocolDialog dlg) {
                        // Confirming counts as consent: the box is checked, which also stores the
                        // value through its listener, and login is requested at once.
                        UcLoginStatisticsUtils.sendLoginPageEvent("yyxy","confirm","click");
                        if (protocolCheck != null) {
                            protocolCheck.setChecked(true);
                        }
                        requestLogin();
                    }
                }).show();
        UcLoginStatisticsUtils.sendLoginPageEvent("yyxy", "", "show");
    }

    /**
     * Asks the auth object to start login from this Activity.
     */
    private void requestLogin() {
        AuthInterface authInterface = FastVerifyManager.getInstance().getAuthInterface();
        if (authInterface != null) {
            authInterface.requestLogin(this);
        }
    }

    private void onLoginClick(final String protocolNameStr, final String protocolUrlStr, View view) {
        // Decides from the checkbox, not from ProtocolPrefs, and logs the click event in both
        // branches.
        if (protocolCheck.isChecked()) {
            requestLogin();
        } else {
            showProtocolDialog(protocolNameStr, protocolUrlStr);
        }
        UcLoginStatisticsUtils.sendLoginPageEvent("alilogin", "login", "click");
    }

    private void onOtherLoginClick(View view) {
        // Opens the other login page before this one finishes.
        UserCenterSDK.getInstance().enterOtherLoginPage(this);
        //需要关闭当前的手机号认证授权页面
        finish();
        UcLoginStatisticsUtils.sendLoginPageEvent("alilogin","others","click");
    }

    private void onCloseClick(View view) {
        //做关闭操作
        finish();
        UcLoginStatisticsUtils.sendLoginPageEvent("alilogin","close","click");
    }

    @Override
    public void enterNextPage() {
        // Both UiOptionActionCallBack methods act through the FastVerifyManager singleton rather
        // than on this page.
        FastVerifyManager.getInstance().showSwitchLoginDialog();
    }

    @Override
    public void hideLoadingDlg() {
        FastVerifyManager.getInstance().dismissDialog();
    }

    /**
     * Finishes the page held in activityRef if it is still reachable, and does nothing once
     * onDestroy has cleared the reference.
     */
    public static void finishInstance() {
        if (activityRef != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }

}
