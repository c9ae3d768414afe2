/*
 * Shows a sign-in page that lists up to three accounts from other apps, lets the user pick one and
 * agree to the service terms, then asks the SDK to authorize with the chosen app's package name.
 * onCreate sets things up in a fixed order: it reads the filtered account list, finds the views,
 * loads the UI options into the public fields, applies them, and then binds the accounts.
 * startLogin checks the protocol checkbox, network and selected index before calling
 * startAuthorizationActivity, and a fresh IUnionCallback receives the outcome. The checkbox state
 * is saved in ProtocolPrefs, so it carries over between visits. A static weak reference lets other
 * code close the current instance through finishInstance.
 */
package com.zendevan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrevex.callback.IUnionCallback;
import com.dalrevex.model.UnionAccountModel;
import com.zendevan.BaseActivity2;
import com.zendevan.R;
import com.zendevan.UserCenterSDK;
import com.zendevan.callback.ILoginCallBack;
import com.zendevan.callback.UiOptionActionCallBack;
import com.zendevan.config.UcDefaultConfig;
import com.zendevan.utils.ProtocolPrefs;
import com.zendevan.view.ToastUtils2;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.User;
import com.zendevan.library1.statistics.UcLoginStatisticsUtils;
import com.zendevan.library1.util.ContextUtils;
import com.zendevan.library1.util.NetworkUtils;
import com.zendevan.library1.util.PackageUtils;
import com.zendevan.library1.util.UcLog;
import com.zendevan.listener.UcClickFastListener;
import com.zendevan.listener.UcClickFastSpan;
import com.zendevan.login.LoginPresenter;
import com.zendevan.login.LoginTask;
import com.zendevan.manager.ActivityListenerRegistry;
import com.zendevan.onekey.LoginClickListenerFactory;
import com.zendevan.view.ConfirmDialog;
import com.zendevan.view.ProtocolDialog;
import com.zendevan.view.SingleButtonDialog;
import com.zendevan.view.callback.ViewCallback;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Serves as both the UI-option receiver and the ViewCallback for LoginPresenter; most
 * credential-related ViewCallback methods are empty or return null/false because the page has no
 * input fields.
 */
public class UnionAccountActivity extends BaseActivity2 implements UiOptionActionCallBack, ViewCallback {
    /**
     * Filled from getFilterAccountList in onCreate; only indexes 0 to 2 are ever shown or
     * selectable, and later entries are ignored.
     */
    List<UnionAccountModel> accountList;
    private ImageView closeIcon;
    private TextView titleText;
    private TextView subTitleText;
    private ImageView accountIcon1;
    private TextView accountPhone1;
    private ImageView accountChecked1;
    private ImageView accountIcon2;
    private TextView accountPhone2;
    private ImageView accountChecked2;
    private ImageView accountIcon3;
    private TextView accountPhone3;
    private ImageView accountChecked3;
    private Button loginButton;
    private RelativeLayout accountLayout1;
    private RelativeLayout accountLayout2;
    private RelativeLayout accountLayout3;
    /**
     * Ranges over 0 to 2 through selectAccount; startLogin compares it with the list size before
     * using it as an index.
     */
    private int selectedIndex = 0;
    private CheckBox protocolCheckBox;
    private View protocolCheckLayout;
    private TextView otherLoginText;
    private TextView protocolText;
    /**
     * Replaced on every startLogin, so onDestroy only removes the most recent one; it stays null
     * if no login was started.
     */
    private IUnionCallback unionCallback;
    /**
     * Created in onCreate and passed to the click listener factory; it receives onActivityResult,
     * handles the delayed loading dismissal in onResume and is released in release().
     */
    private LoginPresenter loginHelper;
    private UcClickFastListener clickListener;
    /**
     * Kept so showLoading can reuse a dialog that is already showing instead of stacking a second
     * one.
     */
    private Dialog loadingDialog;

    /**
     * A null value keeps whatever text the layout defines; loadUiOption writes these and
     * applyUiOption reads them once in onCreate.
     */
    public String unionTitle = null;
    public String unionSubTitle = null;
    public String unionLoginText = null;

    /**
     * -1 means "not configured", and applyUiOption skips the setter; an ARGB colour of 0xFFFFFFFF
     * is also -1 as an int and is therefore skipped too.
     */
    public int unionTitleColor = -1;
    public int unionSubTitleColor = -1;
    public int buttonTextColor = -1;
    /**
     * loadUiOption sets both of these to -1, and setButtonColors runs only when both differ from
     * -1.
     */
    public int buttonNormalColor = -1;
    public int buttonPressedColor = -1;
    public int buttonResId = -1;
    public int selectionIconRes = -1;
    public int selectionBgRes = -1;
    private boolean isInitialized = true;

    /**
     * Weak so the static field does not hold a destroyed activity; each onCreate overwrites it, so
     * it points at the most recently created instance.
     */
    private static WeakReference<UnionAccountActivity> instanceRef;

    // ----------------------------------------------------------------
    // 标题设置
    // ----------------------------------------------------------------
    private void showTitle(String title) {
        // An empty or null title leaves the layout's default title unchanged.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    // ----------------------------------------------------------------
    // 副标题设置
    // ----------------------------------------------------------------
    private void showSubTitle(String subTitle) {
        // The text is still set after the visibility change, so an empty subtitle both hides the
        // view and clears it.
        if (TextUtils.isEmpty(subTitle)) {
            subTitleText.setVisibility(View.GONE);
        } else {
            subTitleText.setVisibility(View.VISIBLE);
        }
        subTitleText.setText(subTitle);
    }

    // ----------------------------------------------------------------
    // 按钮文字设置
    // ----------------------------------------------------------------
    private void showButtonText(String text) {
        loginButton.setText(text);
    }

    // ----------------------------------------------------------------
    // 错误弹窗
    // ----------------------------------------------------------------
    private void showErrorDialog(String errorMsg) {
        // Returns without a dialog when ContextUtils.checkContext rejects the activity, so a late
        // error does not try to show a window on an unusable page.
        if (!ContextUtils.checkContext(this)) return;
        SingleButtonDialog dialog = SingleButtonDialog.create(this);
        // A null or empty message falls back to the generic login-failed string resource.
        if (TextUtils.isEmpty(errorMsg)) {
            dialog.setMessageResId(R.string.uc_login_failed);
        } else {
            dialog.setMessage(errorMsg);
        }
        dialog.show();
    }

    // ----------------------------------------------------------------
    // 关闭当前实例
    // ----------------------------------------------------------------
    public static void finishInstance() {
        // instanceRef is null until the first onCreate, and get() returns null once the activity
        // has been collected; that result goes straight to checkContext before finish is called.
        if (instanceRef != null) {
            UnionAccountActivity activity = instanceRef.get();
            if (ContextUtils.checkContext(activity)) {
                activity.finish();
            }
        }
    }

    // ----------------------------------------------------------------
    // 初始化视图
    // ----------------------------------------------------------------
    private void initViews() {
        titleText = findViewById(R.id.tv_title);
        subTitleText = findViewById(R.id.tv_sub_title);
        closeIcon = findViewById(R.id.iv_close);

        accountLayout1 = findViewById(R.id.layout_account1);
        accountIcon1 = findViewById(R.id.img_icon1);
        accountPhone1 = findViewById(R.id.tv_account1);
        accountChecked1 = findViewById(R.id.img_checked1);

        accountLayout2 = findViewById(R.id.layout_account2);
        accountIcon2 = findViewById(R.id.img_icon2);
        accountPhone2 = findViewById(R.id.tv_account2);
        accountChecked2 = findViewById(R.id.img_checked2);

        accountLayout3 = findViewById(R.id.layout_account3);
        accountIcon3 = findViewById(R.id.img_icon3);
        accountPhone3 = findViewById(R.id.tv_account3);
        accountChecked3 = findViewById(R.id.img_checked3);

        loginButton = findViewById(R.id.btn_login);

        otherLoginText = findViewById(R.id.other_login_tv);
        otherLoginText.setOnClickListener(v -> UnionAccountActivity.this.onOtherLoginClick(v));

        protocolText = findViewById(R.id.tvProtocol);
        protocolCheckLayout = findViewById(R.id.checkBoxLayout);
        protocolCheckBox = findViewById(R.id.checkBox);
        // Must run after protocolText is assigned above, because it writes the spanned text into
        // that view.
        setupProtocolText();

        protocolCheckLayout.setOnClickListener(v -> UnionAccountActivity.this.onCheckLayoutClick(v));
        // Restores the saved agreement state; toggleProtocolCheck writes every later change back
        // to ProtocolPrefs.
        protocolCheckBox.setChecked(ProtocolPrefs.isProtocolChecked());
    }

    /**
     * Flips the checkbox and saves the new value. Tapping the row layout goes through here, and so
     * does confirming the protocol dialog, which only appears while the box is unchecked and so
     * always ends with it checked.
     */
    private void toggleProtocolCheck() {
        if (protocolCheckBox == null) return;
        boolean newChecked = !protocolCheckBox.isChecked();
        protocolCheckBox.setChecked(newChecked);
        ProtocolPrefs.setProtocolChecked(newChecked);
    }

    private void setupProtocolText() {
        // The service-terms link: a tap opens the terms through the host callback and records an
        // "fwxy" click.
        UcClickFastSpan protocolSpan = new UcClickFastSpan() {
            @Override
            public void onFastClick(View view) {
                openProtocol();
                sendPageEvent("fwxy", "click");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Drops the default link underline; the colour comes from the ForegroundColorSpan
                // set on the same range.
                if (ds != null) ds.setUnderlineText(false);
            }
        };
        // The privacy link, which works like the terms link but opens the privacy policy and
        // records "yszc".
        UcClickFastSpan privacySpan = new UcClickFastSpan() {
            @Override
            public void onFastClick(View view) {
                openPrivacy();
                sendPageEvent("yszc", "click");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                if (ds != null) ds.setUnderlineText(false);
            }
        };
        int grayColor = getResources().getColor(R.color.color_text_protocol_gray);
        int blueColor = getResources().getColor(R.color.color_text_protocol_blue);
        ForegroundColorSpan graySpan1 = new ForegroundColorSpan(grayColor);
        ForegroundColorSpan graySpan2 = new ForegroundColorSpan(grayColor);
        ForegroundColorSpan blueSpan1 = new ForegroundColorSpan(blueColor);
        ForegroundColorSpan blueSpan2 = new ForegroundColorSpan(blueColor);
        SpannableString spannable = new SpannableString(this.getString(R.string.uc_login_page_protocol));
        // The offsets are fixed character positions in uc_login_page_protocol: 0–6 gray, 7–13 blue
        // and clickable terms, 13–14 gray separator, 14–end blue and clickable privacy. Index 6
        // has no span and uses the TextView's default colour. If the string's wording or length
        // changes, the colours and tap areas shift, and a string shorter than 14 characters makes
        // setSpan throw.
        spannable.setSpan(graySpan1, 0, 6, 17);
        spannable.setSpan(blueSpan1, 7, 13, 17);
        spannable.setSpan(graySpan2, 13, 14, 17);
        spannable.setSpan(blueSpan2, 14, spannable.length(), 17);
        spannable.setSpan(protocolSpan, 7, 13, 17);
        spannable.setSpan(privacySpan, 14, spannable.length(), 17);
        // Without LinkMovementMethod the TextView does not pass taps to the clickable spans, so
        // neither link would respond.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setHighlightColor(getResources().getColor(17170445));
        protocolText.setText(spannable);
    }

    private void openProtocol() {
        // Delegates to the host app's ILoginCallBack with the terms title string; when no callback
        // is registered it only logs, and nothing opens.
        ILoginCallBack callBack = UserCenterSDK.getInstance().getLoginCallBack();
        if (callBack != null) {
            callBack.onProtocolClick(UserCenterSDK.getInstance().getContext().getString(R.string.uc_login_protocol_str));
        } else {
            UcLog.i("ILoginCallback is null");
        }
    }

    private void openPrivacy() {
        // Same pattern as openProtocol, but for the privacy policy title.
        ILoginCallBack callBack = UserCenterSDK.getInstance().getLoginCallBack();
        if (callBack != null) {
            callBack.onPrivacyClick(UserCenterSDK.getInstance().getContext().getString(R.string.uc_login_privacy_str));
        } else {
            UcLog.i("ILoginCallback is null");
        }
    }

    // ----------------------------------------------------------------
    // 加载账号列表并绑定
    // ----------------------------------------------------------------
    private void setupAccounts() {
        // A null or empty list skips all setup and finishes the page at the end of the method.
        if (accountList != null && accountList.size() > 0) {
            // Makes one row visible depending on the list size; the binding loop below then makes
            // every used row visible, so for example a list of two ends with rows 1 and 2 shown.
            if (accountList.size() == 1) {
                accountLayout1.setVisibility(View.VISIBLE);
            } else if (accountList.size() == 2) {
                accountLayout2.setVisibility(View.VISIBLE);
            } else if (accountList.size() >= 3) {
                accountLayout3.setVisibility(View.VISIBLE);
            }
            // Listeners go on all three rows even when fewer accounts exist; rows that stay hidden
            // cannot be tapped.
            accountLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectAccount(0);
                }
            });
            accountLayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectAccount(1);
                }
            });
            accountLayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectAccount(2);
                }
            });
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startLogin();
                }
            });
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sendPageEvent("close", "click");
                    finish();
                }
            });
            // Binds at most the first three models; with five accounts, indexes 3 and 4 pass
            // through the loop without effect.
            if (accountList != null) {
                for (int i = 0; i < accountList.size(); i++) {
                    UnionAccountModel model = accountList.get(i);
                    if (i == 0) {
                        accountLayout1.setVisibility(View.VISIBLE);
                        bindAccount(model, accountIcon1, accountPhone1);
                    } else if (i == 1) {
                        accountLayout2.setVisibility(View.VISIBLE);
                        bindAccount(model, accountIcon2, accountPhone2);
                    } else if (i == 2) {
                        accountLayout3.setVisibility(View.VISIBLE);
                        bindAccount(model, accountIcon3, accountPhone3);
                    }
                }
                // Preselects the first account, so the login button always has a valid selection
                // once accounts exist.
                if (accountList.size() > 0) {
                    selectAccount(0);
                }
            }
            // Expands the window to -1 for both width and height, and on API 21 and above adds an
            // extra window flag; when there is no window the method returns without resizing.
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = -1;
                layoutParams.height = -1;
                window.setAttributes(layoutParams);
                if (Build.VERSION.SDK_INT >= 21) {
                    window.addFlags(Integer.MIN_VALUE);
                    return;
                }
                return;
            }
            return;
        }
        finish();
    }

    // ----------------------------------------------------------------
    // 发起登录流程
    // ----------------------------------------------------------------
    private void startLogin() {
        // checkProtocolAgreed returns false while the protocol box is unchecked and shows the agreement
        // dialog instead. Confirming that dialog calls startLogin again.
        if (checkProtocolAgreed(true, null)) {
            // An offline device gets the network-error toast below, and no statistics event or
            // authorization is started.
            boolean isConnected = NetworkUtils.isNetworkConnected(UserCenterSDK.getInstance().getContext());
            if (isConnected) {
                sendPageEvent("sqdl", "click");
                // The bounds check keeps get() from throwing: with two accounts and selectedIndex
                // 2, the test 2 <= 1 fails and the tap does nothing.
                if (accountList != null && selectedIndex <= accountList.size() - 1) {
                    String pkgName = accountList.get(selectedIndex).getPackageName();
                    // A new callback per attempt; the field keeps only the latest, and that is the
                    // one onDestroy removes from the SDK.
                    unionCallback = new IUnionCallback() {
                        @Override
                        public void onSuccess(String cookie, User user) {
                            UcLoginStatisticsUtils.sendLoginPageEvent("yhzxdl", "", "ptdl");
                            sendPageEvent("sqdl", "ptdl");
                            sendPageEvent("sqdl", "success");
                            ILoginCallBack callBack = UserCenterSDK.getInstance().getLoginCallBack();
                            if (callBack != null) {
                                // The agreement is saved as checked only when a host login
                                // callback exists to receive the success.
                                ProtocolPrefs.setProtocolChecked(true);
                                callBack.onLoginSuccess(cookie, user, 1);
                            }
                            // When UserCenterConfig.autoFinish is false the page stays open after
                            // success, and the host decides when to close it.
                            if (UserCenterConfig.autoFinish) {
                                UnionAccountActivity.this.finish();
                            }
                        }

                        @Override
                        public void onTimeOut() {
                            sendPageEvent("sqdl", "failed");
                            // The callback can arrive after the page has started finishing, so the
                            // toast is shown only while checkContext accepts the activity.
                            if (ContextUtils.checkContext(UnionAccountActivity.this)) {
                                ToastUtils2.showToast(UnionAccountActivity.this, "您的登录信息已失效，请稍后重试!");
                            }
                        }

                        @Override
                        public void onError() {
                            sendPageEvent("sqdl", "failed");
                            if (ContextUtils.checkContext(UnionAccountActivity.this)) {
                                // Offers to switch to another login method. Cancel only records a
                                // statistic and leaves this page open; confirm dismisses the
                                // dialog, opens the other login page and closes this one.
                                ConfirmDialog.create(UnionAccountActivity.this).setContent("登录失败，是否为您切换至其他登录方式?").setCancelTextResId(R.string.uc_dialog_cancel).setConfirmText(UnionAccountActivity.this.getString(R.string.uc_union_login_switch))
                                        .setListener(new ConfirmDialog.ConfirmDialogListener() {
                                            @Override
                                            public void onCancel(ConfirmDialog confirmDialog) {
                                                UcLoginStatisticsUtils.sendLoginPageEvent("dlfailed", "cancel", "click");
                                            }

                                            @Override
                                            public void onConfirm(ConfirmDialog confirmDialog) {
                                                ToastUtils2.dismissDialog(confirmDialog);
                                                UserCenterSDK.getInstance().enterOtherLoginPage(UnionAccountActivity.this);
                                                UcLoginStatisticsUtils.sendLoginPageEvent("dlfailed", "confirm", "click");
                                                UnionAccountActivity.this.closePage();
                                            }
                                        }).show();
                                UcLoginStatisticsUtils.sendLoginPageEvent("dlfailed", "", "show");
                            }
                        }
                    };
                    // Passes this activity, the selected app's package name and the callback to
                    // the SDK; the result comes back through the callback methods above.
                    UserCenterSDK.getInstance().startAuthorizationActivity(this, pkgName, unionCallback);
                }
            } else {
                ToastUtils2.showNetworkError(this);
            }
        }
    }

    @Override
    public void showLoading(String msg) {
        if (!ContextUtils.checkContext(this)) return;
        // Reuses a dialog that is already showing. Otherwise it builds a new one with the given
        // message and replaces the old reference.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = ToastUtils2.createLoadingDialog(this, msg);
        }
        // createLoadingDialog may hand back null, so show() is only called on a real dialog.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void enterNextPage() {
        // The loading dialog is dismissed before the other login page opens, so it does not stay
        // over the next screen.
        hideLoading();
        UserCenterSDK.getInstance().enterOtherLoginPage(this);
    }

    @Override
    public void hideLoadingDlg() {
        hideLoading();
    }

    /**
     * Releases the presenter and dismisses the loading dialog. The reference is then dropped so a
     * later showLoading builds a fresh dialog.
     */
    public void release() {
        if (loginHelper != null) {
            loginHelper.release();
        }
        hideLoading();
        loadingDialog = null;
    }

    /**
     * Forwards every result to the presenter so login flows started through it can finish; the
     * union authorization itself reports through unionCallback instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (loginHelper != null) {
            loginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first, so finishInstance can reach this page even while the rest of setup runs.
        instanceRef = new WeakReference<>(this);
        setContentView(R.layout.uc_union_activity_account);
        // Paired with the unregister call in onDestroy.
        ActivityListenerRegistry.getInstance().register(this);
        // The presenter must exist before the click listener factory, which receives it.
        loginHelper = new LoginPresenter(this);
        clickListener = LoginClickListenerFactory.getInstance().createClickListener(this, loginHelper);
        // Must be loaded before setupAccounts, which finishes the page when it gets null or an
        // empty list.
        accountList = UserCenterSDK.getInstance().getFilterAccountList();
        sendPageEvent("", "show");
        // Order matters: the views must exist before applyUiOption writes to them, loadUiOption
        // fills the fields that applyUiOption reads, and setupAccounts comes last because it may
        // finish the page.
        initViews();
        loadUiOption();
        applyUiOption();
        setupAccounts();
        UcLoginStatisticsUtils.sendLoginPageEvent("dlbg", "all", "show");
        UcLoginStatisticsUtils.sendLoginPageEvent("dlbg", "ym", "show");
    }

    @Override
    protected void onDestroy() {
        // release dismisses the dialog and frees the presenter; removeUnionCallBack then gets the
        // last callback, which is null if no login was started.
        release();
        UserCenterSDK.getInstance().removeUnionCallBack(unionCallback);
        ActivityListenerRegistry.getInstance().unregister(this);
        super.onDestroy();
    }

    // ----------------------------------------------------------------
    // 应用 UI 配置
    // ----------------------------------------------------------------
    private void applyUiOption() {
        // Values are trimmed first, so a whitespace-only title becomes empty and is ignored by
        // showTitle; the same value for the subtitle hides it, and for the button it sets empty
        // text.
        if (unionTitle != null) {
            showTitle(unionTitle.trim());
        }
        if (unionSubTitle != null) {
            showSubTitle(unionSubTitle.trim());
        }
        if (unionLoginText != null) {
            showButtonText(unionLoginText.trim());
        }
        if (unionTitleColor != -1) {
            applyTitleColor(unionTitleColor);
        }
        if (unionSubTitleColor != -1) {
            setSubTitleColor(unionSubTitleColor);
        }
        if (buttonTextColor != -1) {
            setButtonTextColor(buttonTextColor);
        }
        // Both colours are needed, because setButtonColors builds a pressed and a not-pressed
        // background together.
        if (buttonNormalColor != -1 && buttonPressedColor != -1) {
            setButtonColors(buttonNormalColor, buttonPressedColor);
        }
        if (selectionIconRes != -1) {
            setSelectionIcons(selectionIconRes);
        }
        // Runs after setButtonColors, so when both are configured the resource background replaces
        // the colour state list.
        if (buttonResId != -1) {
            setButtonBackground(buttonResId);
        }
        if (selectionBgRes != -1) {
            setAccountBackground(selectionBgRes);
        }
    }

    // ----------------------------------------------------------------
    // 从配置提供者读取 UI 配置
    // ----------------------------------------------------------------
    private void loadUiOption() {
        // With no option object every field keeps its initial value, and applyUiOption changes
        // nothing.
        UcDefaultConfig.UiOption option = UserCenterSDK.getInstance().getUiOption();
        if (option == null) return;
        unionTitle = option.getUnionTitle();
        unionSubTitle = option.getUnionSubTitle();
        unionLoginText = option.getUnionLoginTxt();
        unionTitleColor = option.getUnionTitleColor();
        unionSubTitleColor = option.getUnionSubTitleColor();
        buttonTextColor = option.getButtonTextColor();
        buttonNormalColor = -1;
        buttonPressedColor = -1;
        // The configured resource name is turned into a drawable id here, while the other fields
        // are copied as given.
        buttonResId = getDrawableResId(option.getButtonResName());
        selectionIconRes = option.getUnionSelectionIconRes();
        selectionBgRes = option.getUnionSelectionBgRes();
    }

    // 按应用标识返回默认图标
    private int getAppIconRes(String mid) {
        // Maps a mid string to a case number and then to a bundled drawable; any unrecognised mid
        // gets the default icon. mid must not be null, since a switch on a null String throws
        // NullPointerException.
        char c;
        switch (mid) {
            case "andbs":
                c = 2;
                break;
            case "andgsq":
                c = 1;
                break;
            case "andsjzs":
                c = 3;
                break;
            case "andtqw":
                c = 4;
                break;
            case "andwnl":
                c = 0;
                break;
            default:
                c = 65535;
                break;
        }
        switch (c) {
            case 0:
                return R.drawable.union_login_app_calendar_belongto_2345;
            case 1:
                return R.drawable.union_login_app_startinghandak_belongto_2345;
            case 2:
                return R.drawable.union_login_app_browser_belongto_2345;
            case 3:
                return R.drawable.union_login_app_market_belongto_2345;
            case 4:
                return R.drawable.union_login_app_weather_belongto_2345;
            default:
                return R.drawable.union_login_app_default_belongto_2345;
        }
    }

    /**
     * Gives all three rows the same background, including rows that stay hidden.
     */
    private void setAccountBackground(int resId) {
        accountLayout1.setBackgroundResource(resId);
        accountLayout2.setBackgroundResource(resId);
        accountLayout3.setBackgroundResource(resId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen returns to the front, for example after coming back from the
        // authorization page, a loading dialog left by a third-party login is dismissed shortly.
        if (loginHelper != null) {
            // Runs on every return to the front, including the return from the authorization page.
            loginHelper.dismissLoadingLater();
        }
    }

    private void onCheckLayoutClick(View view) {
        toggleProtocolCheck();
    }

    /**
     * finish only schedules the close, so this activity can still serve as the context for opening
     * the other login page right after.
     */
    private void onOtherLoginClick(View v) {
        finish();
        UserCenterSDK.getInstance().enterOtherLoginPage(this);
    }

    // ----------------------------------------------------------------
    // 协议弹窗（未勾选协议时点击登录弹出）
    // ----------------------------------------------------------------
    private void showProtocolDialog(final LoginTask loginTask) {
        // The two clickable ranges, 16–22 for the terms and 23–29 for privacy, are fixed offsets
        // into protocol_content and move with any change to that text.
        if (!ContextUtils.checkContext(this)) return;
        String content = getString(R.string.protocol_content);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        // 服务协议
        spannableString.setSpan(new UcClickFastSpan() {
            @Override
            public void onFastClick(@NonNull View textView) {
                // When a login task is waiting, the tap passes the terms title to
                // loginTask.onFailure instead of opening the terms directly.
                if (loginTask != null) {
                    loginTask.onFailure(UnionAccountActivity.this.getString(R.string.login_user_protocol_title), "");
                } else {
                    openProtocol();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                textPaint.setUnderlineText(false);
                // Colours the link and removes its underline each time the span is drawn.
                textPaint.setColor(getResources().getColor(R.color.login_private_protocol_title_color));
            }
        }, 16, 22, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 隐私政策
        spannableString.setSpan(new UcClickFastSpan() {
            @Override
            public void onFastClick(@NonNull View textView) {
                // Same handling as the terms span, using the privacy title.
                if (loginTask != null) {
                    loginTask.onFailure(UnionAccountActivity.this.getString(R.string.login_private_protocol_title), "");
                } else {
                    openPrivacy();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint textPaint) {
                textPaint.setUnderlineText(false);
                textPaint.setColor(getResources().getColor(R.color.login_private_protocol_title_color));
            }
        }, 23, 29, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ProtocolDialog dlg = ProtocolDialog.create(this);
        // The dialog cannot be dismissed by tapping outside or pressing back, so the user has to
        // pick cancel or agree.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(false);
        dlg.setTitleText(getString(R.string.protocol_title)).setTitleTextColor(getResources().getColor(R.color.bt_code_enable_textColor))
                .setSpannableContent(spannableString).setContentGravity(16).setContentTextColor(getResources()
                        .getColor(R.color.bt_code_enable_textColor)).setCancelText(getString(R.string.protocol_cancel))
                .setCancelTextColor(getResources().getColor(R.color.bt_code_enable_textColor)).setConfirmText(getString(R.string.protocol_agree))
                .setConfirmTextColor(getResources().getColor(R.color.login_private_protocol_title_color)).setListener(new ProtocolDialog.OnProtocolListener() {
            @Override
            public void onCancel(ProtocolDialog dialog) {
                UcLoginStatisticsUtils.sendLoginPageEvent("yyxy", "cancel", "click");
                // Cancel records a statistic and, when a task was given, calls its execute method;
                // the checkbox is left unchanged.
                if (loginTask != null) {
                    loginTask.execute();
                }
            }

            @Override
            public void onConfirm(ProtocolDialog dialog) {
                UcLoginStatisticsUtils.sendLoginPageEvent("yyxy", "confirm", "click");
                // The dialog only opens while the box is unchecked, so this toggle checks it and
                // saves the agreement before the login continues.
                toggleProtocolCheck();
                if (loginTask != null) {
                    loginTask.dispatch();
                } else {
                    // With no pending task, the login is simply retried. The checkbox is now
                    // checked, so checkProtocolAgreed lets it through.
                    startLogin();
                }
            }
        }).show();
        UcLoginStatisticsUtils.sendLoginPageEvent("yyxy", "", "show");
    }

    private void applyTitleColor(int color) {
        titleText.setTextColor(color);
    }

    private void setButtonBackground(int resId) {
        loginButton.setBackgroundResource(resId);
    }

    private void setSubTitleColor(int color) {
        subTitleText.setTextColor(color);
    }

    @Override
    public void hideLoading() {
        // Only dismisses the dialog; the reference stays so showLoading can reuse it, and release
        // clears it.
        ToastUtils2.dismissDialog(loadingDialog);
    }

    private void setButtonTextColor(int color) {
        loginButton.setTextColor(color);
    }

    @Override
    public void closePage() {
        finish();
    }

    private void setSelectionIcons(int resId) {
        accountChecked1.setImageResource(resId);
        accountChecked2.setImageResource(resId);
        accountChecked3.setImageResource(resId);
    }

    /**
     * Uses the installed app's icon when it can be found, and otherwise a bundled icon chosen by
     * mid. An empty package name leaves the layout's icon, and an empty phone number leaves the
     * layout's text.
     */
    private void bindAccount(UnionAccountModel model, ImageView imgIcon, TextView txtAccount) {
        String pkg = model.getPackageName();
        if (!TextUtils.isEmpty(pkg)) {
            Drawable icon = PackageUtils.getAppIcon(getApplicationContext(), pkg);
            if (icon == null) {
                icon = getApplicationContext().getResources().getDrawable(getAppIconRes(model.getMid()));
            }
            imgIcon.setImageDrawable(icon);
        }
        String phoneNum = model.getPhoneNum();
        if (!TextUtils.isEmpty(phoneNum)) {
            txtAccount.setText(phoneNum);
        }
    }

    /**
     * Shows the check mark and the selected state on exactly one row. An index outside 0–2 is
     * stored in selectedIndex but changes no views.
     */
    private void selectAccount(int index) {
        this.selectedIndex = index;
        if (index == 0) {
            accountChecked1.setVisibility(View.VISIBLE);
            accountLayout1.setSelected(true);
            accountChecked2.setVisibility(View.GONE);
            accountLayout2.setSelected(false);
            accountChecked3.setVisibility(View.GONE);
            accountLayout3.setSelected(false);
            return;
        }
        if (index == 1) {
            accountChecked1.setVisibility(View.GONE);
            accountLayout1.setSelected(false);
            accountChecked2.setVisibility(View.VISIBLE);
            accountLayout2.setSelected(true);
            accountChecked3.setVisibility(View.GONE);
            accountLayout3.setSelected(false);
            return;
        }
        if (index == 2) {
            accountChecked1.setVisibility(View.GONE);
            accountLayout1.setSelected(false);
            accountChecked2.setVisibility(View.GONE);
            accountLayout2.setSelected(false);
            accountChecked3.setVisibility(View.VISIBLE);
            accountLayout3.setSelected(true);
        }
    }

    /**
     * Builds a two-entry state list from the two bundled shapes recoloured. The second entry uses
     * the negated state id, which matches when that state is absent, so exactly one shape is shown
     * at a time.
     */
    private void setButtonColors(int normalColor, int pressedColor) {
        StateListDrawable stateDrawable = new StateListDrawable();
        GradientDrawable pressedDrawable = (GradientDrawable) getApplicationContext().getResources()
                .getDrawable(R.drawable.shape_union_login_pressed_belongto_uc2345);
        pressedDrawable.setColor(pressedColor);
        stateDrawable.addState(new int[]{16842919}, pressedDrawable);
        GradientDrawable normalDrawable = (GradientDrawable) getApplicationContext().getResources()
                .getDrawable(R.drawable.shape_union_login_normal_belongto_uc2345);
        normalDrawable.setColor(normalColor);
        stateDrawable.addState(new int[]{-16842919}, normalDrawable);
        loginButton.setBackgroundDrawable(stateDrawable);
    }

    @Override
    public void onErrorCode(int errorCode, String errorMsg) {
        // The error code is ignored; only the message decides the dialog text, and it falls back
        // to a default when empty.
        showErrorDialog(errorMsg);
    }

    @Override
    public boolean checkProtocolAgreed(boolean showProtocol, LoginTask loginTask) {
        // Returns false before initViews has set the checkbox, so no login can go ahead at that
        // point.
        if (protocolCheckBox == null) return false;
        boolean checked = protocolCheckBox.isChecked();
        // With showProtocol false this is only a query; when it is true and the box is unchecked,
        // the agreement dialog opens and false is still returned.
        if (!checked && showProtocol) {
            showProtocolDialog(loginTask);
        }
        return checked;
    }

    @Override
    public void showCaptchaDialog(String sessionId) {

    }

    @Override
    public void showPasswordCaptcha(String cookie, String accountKey, String fToken) {

    }

    @Override
    public void dismissLoading() {

    }

    @Override
    public void showPasswordErrorDialog(String message) {

    }

    @Override
    public void sendPageEvent(String itemPos, String itemValue) {
        // Both sendPageEvent methods send statistics events under the "sqdl" page.
        UcLoginStatisticsUtils.sendLoginPageEvent("sqdl", itemPos, itemValue);
    }

    @Override
    public void sendPageEvent(String itemPos, String itemIssues, String itemValue) {
        // The three-argument form adds itemIssues but still reports under the "sqdl" page.
        UcLoginStatisticsUtils.sendLoginPageEvent("sqdl", itemPos, itemIssues, itemValue);
    }

    @Override
    public String getPhoneNumber() {
        return null;
    }

    @Override
    public boolean isPhoneValid() {
        return false;
    }

    @Override
    public boolean hasPhoneAndCode() {
        return false;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public boolean hasAccountAndPassword() {
        return false;
    }

    @Override
    public void onLoggedIn() {

    }

    @Override
    public String getPasswordText() {
        return null;
    }

    @Override
    public String getAccountText() {
        return null;
    }
}
