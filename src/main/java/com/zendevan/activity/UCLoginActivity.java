/*
 * Drives the login screen. onCreate builds a LoginPresenter and takes its list of login-type
 * names, moving the type given in the PHONE_FIRST extra to the front. It then wires the top bar,
 * the account, phone and third-party panels, and the protocol checkbox. applyLoginType shows the
 * panel for currentLoginType and rebuilds a row of icons for the other types; taps on those icons
 * come back through clickListener to onLoginTypeSelected. Button taps go to the presenter, which
 * is built with this activity; the overridden ViewCallback methods are the view side it can call
 * to read input, check agreement, show dialogs, open the code page or close the page.
 */
package com.zendevan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevan.AccountUtils;
import com.zendevan.BaseActivity2;
import com.zendevan.PressBackTwiceCallback;
import com.zendevan.R;
import com.zendevan.UserCenterSDK;
import com.zendevan.callback.ILoginCallBack;
import com.zendevan.callback.UiOptionActionCallBack;
import com.zendevan.config.UcDefaultConfig;
import com.zendevan.library1.model.UcLoginType;
import com.zendevan.library1.statistics.UcLoginStatisticsUtils;
import com.zendevan.library1.util.ContextUtils;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.JsonUtils;
import com.zendevan.library1.util.NetworkUtils;
import com.zendevan.library1.util.UcLog;
import com.zendevan.listener.UcClickFastListener;
import com.zendevan.listener.UcClickFastSpan;
import com.zendevan.listener.UcOnLimitClickHelper;
import com.zendevan.listener.UcOnLimitClickListener;
import com.zendevan.login.LoginListener;
import com.zendevan.login.LoginPresenter;
import com.zendevan.login.LoginTask;
import com.zendevan.manager.ActivityListenerRegistry;
import com.zendevan.utils.ProtocolPrefs;
import com.zendevan.view.ToastUtils2;
import com.zendevan.view.CaptchaDialog;
import com.zendevan.view.ConfirmDialog;
import com.zendevan.view.PhoneEditText;
import com.zendevan.view.ProtocolDialog;
import com.zendevan.view.SingleButtonDialog;
import com.zendevan.view.callback.ViewCallback;

import java.util.ArrayList;
import java.util.List;

public class UCLoginActivity extends BaseActivity2 implements UiOptionActionCallBack, ViewCallback {
	/**
	 * Created once in onCreate with this activity as its view. Every use is null-checked, and
	 * onDestroy releases it.
	 */
	private LoginListener presenter;
	/**
	 * Ordered login-type names, where index 0 is the type shown first. It is filled from the
	 * presenter in onCreate and may be reordered by setLoginTypes; getLoginTypes replaces it with
	 * a single PHONE entry while it is still null.
	 */
	private List<String> loginTypes;

	private ImageView logoImage;
	private CheckBox protocolCheckBox;
	private TextView protocolTextView;
	/**
	 * Tap target for the whole checkbox row; tapping it toggles and stores the agreement state.
	 */
	private View protocolCheckLayout;
	private View protocolLayout;

	// 当前显示的登录类型
	private String currentLoginType;
	/**
	 * Row offering the other login ways; applyLoginType hides it when only one type is configured.
	 */
	private View otherLoginWayLayout;
	private LinearLayout otherLoginIconLayout;

	/**
	 * applyLoginType keeps exactly one of these four panels VISIBLE and sets the other three to
	 * GONE.
	 */
	private View accountLoginLayout, weChatLoginLayout, qqLoginLayout, phoneLoginLayout;
	private EditText accountEditText, passwordEditText;
	private TextView loginButton, forgetPwdButton, weChatLoginText, qqLoginText;
	private View weChatLoginButton, qqLoginButton;
	private ImageView clearPasswordImage, passwordStateImage, clearAccountImage;
	/**
	 * 登录密码是否可见（默认不可见）
	 */
	private boolean passwordVisible = false;

	private PhoneEditText phoneEditText;
	private Button phoneBindingButton;
	private ImageView clearPhoneImage;
	/**
	 * Type name from the PHONE_FIRST intent extra. When non-empty, setLoginTypes moves it to index
	 * 0 of loginTypes, so it is the first panel shown.
	 */
	private String phoneFirst;

	/**
	 * 默认需要同意协议
	 */
	private boolean protocolRequired = true;
	/**
	 * showLoading creates a new dialog only when none is showing, so repeated calls reuse the
	 * visible one. hideLoading and onDestroy dismiss it.
	 */
	private Dialog loadingDialog;

	/**
	 * Built while the activity is constructed, so posted runnables run on the main thread.
	 * onDestroy clears everything posted to it.
	 */
	private Handler handler = new Handler();
	/**
	 * true 短信验证码发送过于频繁
	 */
	private boolean codeSendLimited = false;
	/**
	 * Posted 5000 ms after a code is sent, to clear codeSendLimited again.
	 */
	private Runnable resetCodeLimitRunnable = () -> resetCodeLimit();
	/**
	 * Shared by every throttled button and by each icon that addOtherLoginIcon adds. It dispatches
	 * on the identity of the tapped view, and icons fall through to the itemIconLayout id check at
	 * the end. Each registration wraps it in UcOnLimitClickHelper first.
	 */
	private UcOnLimitClickListener clickListener = new UcOnLimitClickListener() {
		@Override
		public void onClick(View v) {
			if (v == null) {
				return;
			}

			if (v == loginButton) {
				// The network is checked before the presenter is asked to log in; an offline tap
				// only shows an error toast.
				if (!NetworkUtils.isNetworkConnected(UserCenterSDK.getInstance().getContext())) {
					ToastUtils2.showNetworkError(UCLoginActivity.this);
				} else {
					if (presenter != null) {
						// No field values are passed here; this class exposes them to the
						// presenter through getAccountText, getPasswordText and
						// hasAccountAndPassword.
						presenter.loginDefault(getActivity(), null, false);
					}
				}
			} else if (v == forgetPwdButton) {
				PwdGetByLocalActivity.start(UCLoginActivity.this);
				sendPageEvent("wjmm", "click");
			} else if (v == weChatLoginButton) {
				if (!NetworkUtils.isNetworkConnected(UserCenterSDK.getInstance().getContext())) {
					ToastUtils2.showNetworkError(UCLoginActivity.this);
				} else {
					if (presenter != null) {
						presenter.loginByWeChat(getActivity());
						sendPageEvent("", "transfer");
						// loginByWeChat has already been called at this point. checkProtocolAgreed here
						// only decides whether the "login click" event is recorded, not whether
						// the login happens.
						if (checkProtocolAgreed(false, null)) {
							sendPageEvent("login", "click");
						}
					}
				}
			} else if (v == qqLoginButton) {
				// Follows the same order as the WX branch: the login call comes first, and the
				// protocol check afterwards only decides whether the click event is sent.
				if (!NetworkUtils.isNetworkConnected(UserCenterSDK.getInstance().getContext())) {
					ToastUtils2.showNetworkError(UCLoginActivity.this);
				} else {
					if (presenter != null) {
						presenter.loginByQq(getActivity());
						sendPageEvent("", "transfer");
						if (checkProtocolAgreed(false, null)) {
							sendPageEvent("login", "click");
						}
					}
				}
			} else if (v == clearPasswordImage) {
				// 删除密码
				passwordEditText.setText("");
			} else if (v == passwordStateImage) {
				// 切换密码明文与密文
				if (passwordVisible) {
					// Back to masked input. The caret is then moved to the end of the existing
					// text by syncPasswordCursor.
					passwordVisible = false;
					passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					passwordStateImage.setImageResource(R.drawable.uc_login_password_hide);
					syncPasswordCursor();
				} else {
					// Plain-text input, with the same caret handling as the masked branch.
					passwordVisible = true;
					passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					passwordStateImage.setImageResource(R.drawable.uc_login_password_display);
					syncPasswordCursor();
				}
			} else if (v.getId() == R.id.itemIconLayout) {
				// onLoginTypeSelected returns at once for any tag that is not a String.
				onLoginTypeSelected(v.getTag());
			}
		}
	};

	/**
	 * 初始化顶部视图：返回按钮、Logo、协议勾选控件
	 */
	private void initTopViews() {
		UcDefaultConfig.UiOption uiOption = UserCenterSDK.getInstance().getUiOption();

		View backView = findViewById(R.id.backView);
		// INVISIBLE, not GONE, so the back arrow's space stays in the layout when the UI option
		// hides it.
		backView.setVisibility(uiOption.isNeedLoginBackIcon() ? View.VISIBLE : View.INVISIBLE);
		backView.setOnClickListener(this::onBackClick);

		logoImage = (ImageView) findViewById(R.id.ivLogo);
		protocolCheckBox = (CheckBox) findViewById(R.id.checkBox);
		protocolTextView = (TextView) findViewById(R.id.tvProtocol);
		protocolCheckLayout = findViewById(R.id.checkBoxLayout);
		protocolLayout = findViewById(R.id.protocolLayout);

		String logoResName = uiOption.getIconResName();
		// The logo comes from a resource name in the UI option, which getDrawableResId turns into
		// a drawable id.
		logoImage.setImageResource(getDrawableResId(logoResName));
		protocolLayout.setVisibility(View.VISIBLE);

		// Relies on protocolTextView, protocolCheckLayout and protocolCheckBox, which are looked
		// up just above.
		initProtocolText();
	}

	/**
	 * 初始化登录相关视图和监听（账号密码、手机号、第三方登录等）
	 */
	private void initLoginViews() {
		// When loginTypes is still null, getLoginTypes first makes it a single PHONE entry.
		List<String> loginType = getLoginTypes();
		UcLog.i("LoginActivity loginType list : " + JsonUtils.toJson(loginType));
		// 默认使用列表第一个作为当前登录类型
		currentLoginType = loginType.get(0);

		otherLoginWayLayout = findViewById(R.id.otherLoginWayLayout);
		otherLoginIconLayout = (LinearLayout) findViewById(R.id.otherLoginIconLayout);

		accountLoginLayout = findViewById(R.id.accountLoginLayout);
		weChatLoginLayout = findViewById(R.id.weChatLoginLayout);
		qqLoginLayout = findViewById(R.id.qqLoginLayout);
		phoneLoginLayout = findViewById(R.id.phoneLoginLayout);
		weChatLoginText = (TextView) findViewById(R.id.weChatLoginText);
		qqLoginText = (TextView) findViewById(R.id.qqLoginText);
		forgetPwdButton = (TextView) findViewById(R.id.forgetPwdBtn);

		// Both of these must run before applyLoginType, which toggles loginButton,
		// phoneBindingButton and the third-party buttons that they look up.
		initAccountViews();
		initPhoneViews();
		applyLoginType();
	}

	/**
	 * Shows the panel and buttons for currentLoginType, hides the rest, sets the protocol block's
	 * top margin, then rebuilds the other-ways row. It runs at start-up and again each time PHONE
	 * or PASSWORD is picked from the row. A name matching none of the four types falls to the last
	 * branch, which shows the phone panel just as PHONE does.
	 */
	private void applyLoginType() {
		UcLog.i("LoginActivity default loginType : " + currentLoginType);
		if (currentLoginType == null) {
			return;
		}
		// Recorded under the page name for the current type, so it fires again after each switch.
		sendPageEvent("", "show");

		// PASSWORD, PHONE and unknown types use the first margin; WX and QQ use the third-party
		// margin.
		int topMarginDisPlay = getResources().getDimensionPixelOffset(R.dimen.top_margin_protocol_login);
		int topMarginDisPlayQq = getResources().getDimensionPixelOffset(R.dimen.top_margin_protocol_login_third_party);
		if (TextUtils.equals(currentLoginType, UcLoginType.PASSWORD.getTypeName())) {
			accountLoginLayout.setVisibility(View.VISIBLE);
			forgetPwdButton.setVisibility(View.VISIBLE);
			weChatLoginLayout.setVisibility(View.GONE);
			qqLoginLayout.setVisibility(View.GONE);
			phoneLoginLayout.setVisibility(View.GONE);
			loginButton.setVisibility(View.VISIBLE);
			phoneBindingButton.setVisibility(View.GONE);
			qqLoginButton.setVisibility(View.GONE);
			weChatLoginButton.setVisibility(View.GONE);

			setProtocolTopMargin(topMarginDisPlay);
		} else if (TextUtils.equals(currentLoginType, UcLoginType.WX.getTypeName())) {
			accountLoginLayout.setVisibility(View.GONE);
			forgetPwdButton.setVisibility(View.GONE);
			weChatLoginLayout.setVisibility(View.VISIBLE);
			qqLoginLayout.setVisibility(View.GONE);
			phoneLoginLayout.setVisibility(View.GONE);
			loginButton.setVisibility(View.GONE);
			phoneBindingButton.setVisibility(View.GONE);
			qqLoginButton.setVisibility(View.GONE);
			weChatLoginButton.setVisibility(View.VISIBLE);

			// Sets or hides the caption under the WX button from the UI option.
			updateOtherLoginSpan(UcLoginType.WX.getTypeName());

			setProtocolTopMargin(topMarginDisPlayQq);
		} else if (TextUtils.equals(currentLoginType, UcLoginType.QQ.getTypeName())) {
			accountLoginLayout.setVisibility(View.GONE);
			forgetPwdButton.setVisibility(View.GONE);
			weChatLoginLayout.setVisibility(View.GONE);
			qqLoginLayout.setVisibility(View.VISIBLE);
			phoneLoginLayout.setVisibility(View.GONE);
			loginButton.setVisibility(View.GONE);
			phoneBindingButton.setVisibility(View.GONE);
			qqLoginButton.setVisibility(View.VISIBLE);
			weChatLoginButton.setVisibility(View.GONE);

			updateOtherLoginSpan(UcLoginType.QQ.getTypeName());

			setProtocolTopMargin(topMarginDisPlayQq);
		} else if (TextUtils.equals(currentLoginType, UcLoginType.PHONE.getTypeName())) {
			accountLoginLayout.setVisibility(View.GONE);
			forgetPwdButton.setVisibility(View.GONE);
			weChatLoginLayout.setVisibility(View.GONE);
			qqLoginLayout.setVisibility(View.GONE);
			phoneLoginLayout.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
			phoneBindingButton.setVisibility(View.VISIBLE);
			qqLoginButton.setVisibility(View.GONE);
			weChatLoginButton.setVisibility(View.GONE);

			setProtocolTopMargin(topMarginDisPlay);
		} else {
			accountLoginLayout.setVisibility(View.GONE);
			forgetPwdButton.setVisibility(View.GONE);
			weChatLoginLayout.setVisibility(View.GONE);
			qqLoginLayout.setVisibility(View.GONE);
			phoneLoginLayout.setVisibility(View.VISIBLE);
			loginButton.setVisibility(View.GONE);
			phoneBindingButton.setVisibility(View.VISIBLE);
			qqLoginButton.setVisibility(View.GONE);
			weChatLoginButton.setVisibility(View.GONE);
			setProtocolTopMargin(topMarginDisPlay);
		}

		// With two or more types, the row lists every type except the current one. For example,
		// [PHONE, PASSWORD, WX] with PHONE current shows PASSWORD and WX icons, in that order.
		if (getLoginTypes().size() > 1) {
			otherLoginWayLayout.setVisibility(View.VISIBLE);
			refreshOtherLoginIcons();
		} else {
			otherLoginWayLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Clears the row before re-adding, so repeated applyLoginType calls do not pile up duplicate
	 * icons. It does nothing when ContextUtils.checkContext rejects the activity.
	 */
	private void refreshOtherLoginIcons() {
		if (ContextUtils.checkContext(UCLoginActivity.this)) {
			if (otherLoginIconLayout != null) {
				otherLoginIconLayout.removeAllViews();
				for (String type : getLoginTypes()) {
					if (!TextUtils.equals(type, currentLoginType)) {
						addOtherLoginIcon(type);
					}
				}
			}
		}
	}

	/**
	 * 初始化账号登录相关视图和逻辑
	 */
	private void initAccountViews() {
		weChatLoginButton = findViewById(R.id.btnWeChatLogin);
		qqLoginButton = findViewById(R.id.btnQQLogin);
		accountEditText = (EditText) findViewById(R.id.accountEditText);
		passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		loginButton = (TextView) findViewById(R.id.loginBtn);
		clearPasswordImage = (ImageView) findViewById(R.id.clearPasswordImage);
		passwordStateImage = (ImageView) findViewById(R.id.passwordStateImage);
		clearAccountImage = (ImageView) findViewById(R.id.clearAccountImage);

		// 密码默认不可见
		passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordStateImage.setImageResource(R.drawable.uc_login_password_hide);

		// The button starts disabled. The watchers enable it only once both the account and the
		// password are non-empty, as checked by hasAccountAndPassword().
		loginButton.setEnabled(false);
		// INVISIBLE keeps the password clear icon's space, while the account clear icon below is
		// toggled with GONE.
		clearPasswordImage.setVisibility(View.INVISIBLE);

		applyButtonTheme(loginButton);

		// The stored account is set before any watcher is attached, so no watcher fires for it.
		// The login button therefore stays disabled until the user edits one of the fields.
		String lastAccount = DataUtil.getString(UCLoginActivity.this, "KEY_LOGIN_ACCOUNT");
		if (!TextUtils.isEmpty(lastAccount)) {
			accountEditText.setText(lastAccount);
		}
		accountEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Re-evaluated on each edit of either field. The clear icon shows only while the
				// field has focus and holds text.
				loginButton.setEnabled(hasAccountAndPassword());
				// 控制用户名输入框后面的清除图标显示和隐藏
				boolean isAccountEmpty = accountEditText.hasFocus() && !TextUtils.isEmpty(accountEditText.getText());
				if (isAccountEmpty) {
					clearAccountImage.setVisibility(View.VISIBLE);
				} else {
					clearAccountImage.setVisibility(View.GONE);
				}
			}
		});
		// Applies the same rule on focus changes, so leaving the field hides the icon even though
		// its text did not change.
		accountEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				boolean isAccountEmpty = hasFocus && !TextUtils.isEmpty(accountEditText.getText());
				if (isAccountEmpty) {
					clearAccountImage.setVisibility(View.VISIBLE);
				} else {
					clearAccountImage.setVisibility(View.GONE);
				}
			}
		});
		clearAccountImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing fires the watcher above, which disables the login button and hides this
				// icon.
				accountEditText.setText("");
			}
		});
		passwordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the account watcher. An empty password disables the button whatever the
				// account holds.
				loginButton.setEnabled(hasAccountAndPassword());
				// 控制密码输入框后面的 ICON
				boolean isPasswordEmpty = passwordEditText.hasFocus() && !TextUtils.isEmpty(passwordEditText.getText());
				clearPasswordImage.setVisibility(isPasswordEmpty ? View.VISIBLE : View.INVISIBLE);
			}
		});
		// Leaving the password field hides its clear icon.
		passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				boolean isPasswordEmpty = hasFocus && !TextUtils.isEmpty(passwordEditText.getText());
				clearPasswordImage.setVisibility(isPasswordEmpty ? View.VISIBLE : View.INVISIBLE);
			}
		});

		// Each tap passes through UcOnLimitClickHelper before it reaches the shared clickListener.
		loginButton.setOnClickListener(new UcOnLimitClickHelper(clickListener));
		clearPasswordImage.setOnClickListener(new UcOnLimitClickHelper(clickListener));
		passwordStateImage.setOnClickListener(new UcOnLimitClickHelper(clickListener));
		weChatLoginButton.setOnClickListener(new UcOnLimitClickHelper(clickListener));
		qqLoginButton.setOnClickListener(new UcOnLimitClickHelper(clickListener));
		forgetPwdButton.setOnClickListener(new UcOnLimitClickHelper(clickListener));
	}

	/**
	 * Looks up the phone panel and restores the last stored number. No watcher is attached until
	 * bindPhoneListeners runs, so phoneInvalid and the button state are set by hand for the
	 * restored text.
	 */
	private void initPhoneViews() {
		phoneEditText = (PhoneEditText) findViewById(R.id.etPhone);
		phoneBindingButton = (Button) findViewById(R.id.btnBinding);
		applyButtonTheme(phoneBindingButton);
		clearPhoneImage = (ImageView) findViewById(R.id.imgClearPhone);

		String lastPhone = DataUtil.getString(UCLoginActivity.this, "KEY_LOGIN_PHONE");
		if (!TextUtils.isEmpty(lastPhone)) {

			phoneEditText.setText(lastPhone);
			// A stored number that fails AccountUtils.isPhoneNumber leaves the get-code button
			// disabled.
			phoneInvalid = !AccountUtils.isPhoneNumber(lastPhone);
			updatePhoneButtonState();
		}
	}

	/**
	 * Stays true until some text passes AccountUtils.isPhoneNumber. It drives phoneBindingButton
	 * through updatePhoneButtonState, which runs on each edit and once for a restored number.
	 */
	private boolean phoneInvalid = true;

	private void updatePhoneButtonState() {
		phoneBindingButton.setEnabled(!phoneInvalid);
	}

	/**
	 * Attaches the phone panel's watcher and click listeners. onCreate calls it after
	 * initLoginViews, once phoneEditText, clearPhoneImage and phoneBindingButton have been looked
	 * up.
	 */
	private void bindPhoneListeners() {
		phoneEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(s)) {
					// Spaces are stripped before validation; for example, the text "123 456" is
					// checked as "123456".
					String phone = s.toString().replaceAll(" ", "");
					if (!TextUtils.isEmpty(phone)) {
						phoneInvalid = !AccountUtils.isPhoneNumber(phone.toString());
						clearPhoneImage.setVisibility(View.VISIBLE);
					} else {
						// Text made only of spaces counts as empty: the number is invalid and the
						// clear icon is hidden.
						phoneInvalid = true;
						clearPhoneImage.setVisibility(View.GONE);
					}
				} else {
					phoneInvalid = true;
					clearPhoneImage.setVisibility(View.GONE);
				}
				// Runs after every edit, so the button always tracks the latest text.
				updatePhoneButtonState();
			}
		});

		clearPhoneImage.setOnClickListener(new UcClickFastListener() {
			@Override
			public void onFastClick(View v) {
				phoneEditText.setText("");
			}
		});

		phoneBindingButton.setOnClickListener(new UcClickFastListener() {
			@Override
			public void onFastClick(View v) {
				// While the 5-second window from onCodeSent() is active, taps show the frequency tip
				// instead of requesting a code.
				if (codeSendLimited) {
					ToastUtils2.showToast(UCLoginActivity.this, R.string.uc_verityCode_frequency);
				} else {
					if (presenter != null && phoneEditText != null) {
						// An empty field becomes "", so the presenter never receives null. No
						// captcha input and no dialog are passed; submitCaptcha makes the same
						// call with both.
						CharSequence phone = phoneEditText.getPhoneText();
						String phoneStr = TextUtils.isEmpty(phone) ? "" : phone.toString();
						presenter.sendLoginSmsCode(phoneStr, "", null);
					}
				}
			}
		});

		// With text present, the clear icon shows while focused and hides otherwise.
		phoneEditText.setOnFocusChangeListener((v, hasFocus) -> updateClearPhoneVisibility(v, hasFocus));
	}

	/**
	 * 初始化登录协议文案（用户协议 + 隐私政策，支持点击与颜色高亮）
	 */
	private void initProtocolText() {
		// 用户协议
		UcClickFastSpan userProtocolClick = new UcClickFastSpan() {
			@Override
			public void onFastClick(View v) {
				// A tap only acts, event included, when the host has set a login callback.
				ILoginCallBack loginCallBack = UserCenterSDK.getInstance().getLoginCallBack();
				if (loginCallBack != null) {
					loginCallBack.onProtocolClick(UserCenterSDK.getInstance().getContext().getString(R.string.uc_login_protocol_str));
					sendPageEvent("fwxy", "click");
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				if (ds != null) {
					// Drops the link underline; no colour is set here, so the ForegroundColorSpan
					// below decides the colour.
					ds.setUnderlineText(false);
				}
			}
		};
		// 隐私政策
		UcClickFastSpan privacyClick = new UcClickFastSpan() {
			@Override
			public void onFastClick(View v) {
				ILoginCallBack loginCallBack = UserCenterSDK.getInstance().getLoginCallBack();
				if (loginCallBack != null) {
					loginCallBack.onPrivacyClick(UserCenterSDK.getInstance().getContext().getString(R.string.uc_login_privacy_str));
					sendPageEvent("yszc", "click");
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				if (ds != null) {
					ds.setUnderlineText(false);
				}
			}
		};

		int grayColor = Color.parseColor("#666666");
		int blueColor = Color.parseColor("#3097FD");
		ForegroundColorSpan spanGray1 = new ForegroundColorSpan(grayColor);
		ForegroundColorSpan spanGray2 = new ForegroundColorSpan(grayColor);
		ForegroundColorSpan spanBlue1 = new ForegroundColorSpan(blueColor);
		ForegroundColorSpan spanBlue2 = new ForegroundColorSpan(blueColor);

		SpannableString spannableString = new SpannableString(getString(R.string.uc_login_page_protocol));
		// These are fixed character offsets into uc_login_page_protocol: 0–6 gray, 7–13 blue and
		// tappable for the user agreement, 13–14 gray, and 14 to the end blue and tappable for the
		// privacy policy. Offset 6 gets no colour span. A string shorter than 14 characters makes
		// setSpan throw, so these numbers must change whenever that text changes.
		spannableString.setSpan(spanGray1, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(spanBlue1, 7, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(spanGray2, 13, 14, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(spanBlue2, 14, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		spannableString.setSpan(userProtocolClick, 7, 13, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(privacyClick, 14, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		// LinkMovementMethod makes the clickable spans receive taps; the transparent highlight
		// stops a coloured flash on the tapped range.
		protocolTextView.setMovementMethod(LinkMovementMethod.getInstance());
		protocolTextView.setHighlightColor(getResources().getColor(android.R.color.transparent));

		protocolTextView.setText(spannableString);

		// With this set, checkProtocolAgreed always consults the checkbox.
		protocolRequired = true;

		protocolCheckLayout.setOnClickListener(this::onProtocolCheckClick);

		// 恢复已存储的勾选状态
        protocolCheckBox.setChecked(ProtocolPrefs.isProtocolChecked());
	}

	private void onProtocolCheckClick(View v) {
		toggleProtocolCheck();
	}

	/**
	 * Flips the box and writes the new value to ProtocolPrefs, which initProtocolText reads back
	 * on the next visit. The protocol dialog's confirm button calls it too.
	 */
	private void toggleProtocolCheck() {
		if (protocolCheckBox == null) {
			return;
		}
		boolean isChecked = protocolCheckBox.isChecked();
		protocolCheckBox.setChecked(!isChecked);

		//存储勾选状态
		ProtocolPrefs.setProtocolChecked(!isChecked);
	}

	private void resetCodeLimit() {
		codeSendLimited = false;
	}

	@Override
	public void showLoading(String message) {
		// A visible dialog keeps its original message. A second call while loading reuses it and
		// leaves the first text on screen.
		if (loadingDialog == null || !loadingDialog.isShowing()) {
			loadingDialog = ToastUtils2.createLoadingDialog(this, message);
		}
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	@Override
	public void enterNextPage() {
		hideLoadingDlg();

	}

	@Override
	public void hideLoadingDlg() {
		// Skipped when ContextUtils.checkContext rejects the activity.
		if (ContextUtils.checkContext(UCLoginActivity.this)) {
			hideLoading();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		// The base class runs first, then the same result is forwarded to the presenter.
		super.onActivityResult(requestCode, resultCode, data);
		if (presenter != null) {
			presenter.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 上次点击返回键的时间，用于判断间隔
	private long lastBackPressTime = 0;

	@Override
	public void onBackPressed() {
		// 获取回调
		PressBackTwiceCallback callback = UserCenterSDK.getInstance().getPressBackTwiceCallback();
		if (callback != null) {
			long currentTime = System.currentTimeMillis();

			if (currentTime - lastBackPressTime >= 3000) {
				// 第一次按下返回键，Toast提示
				ToastUtils2.showToast(this, this.getString(R.string.login_back_press_twice), Toast.LENGTH_SHORT).show();

				// 更新时间
				lastBackPressTime = currentTime;
			} else {
				// The host is told about the exit before the base class finishes the activity.
				callback.handleBackPress();
				// 3秒内第二次按下返回键，调用父类的 onBackPressed() 来处理
				super.onBackPressed();
			}
		} else {
			// 默认情况，调用父类的 onBackPressed() 来处理
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uc_activity_layout_login);
		Intent intent = getIntent();
		phoneFirst = intent.getStringExtra("PHONE_FIRST");
		// presenter is null on each new instance, so this block runs once per creation.
		if (presenter == null) {
			this.presenter = new LoginPresenter(this);
			loginTypes = presenter.getLoginTypes();
			if (!TextUtils.isEmpty(phoneFirst)) {
				setLoginTypes(loginTypes, phoneFirst);
			}
		}
		initTopViews();
		initLoginViews();
		bindPhoneListeners();
		// Registered here and unregistered in onDestroy.
		ActivityListenerRegistry.getInstance().register(UCLoginActivity.this);
		UcLoginStatisticsUtils.sendLoginPageEvent("dlbg", "all", "show");
		UcLoginStatisticsUtils.sendLoginPageEvent("dlbg", "ym", "show");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ToastUtils2.dismissDialog(loadingDialog);
		ActivityListenerRegistry.getInstance().unregister(UCLoginActivity.this);
		if (presenter != null) {
			presenter.release();
		}
		handler.removeCallbacks(resetCodeLimitRunnable);
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every time the page comes back to the foreground, including on return from third-party
		// login screens, a loading dialog left by a third-party login is dismissed shortly.
		if (presenter != null) {
			presenter.dismissLoadingLater();
		}
	}

	private void onBackClick(View v) {
		// The on-screen back arrow finishes at once and skips the two-press rule of onBackPressed.
		closePage();
		sendPageEvent("close", "click");
	}

	/**
	 * 更新第三方登录按钮下方文案
	 */
	private void updateOtherLoginSpan(String loginType) {
		UcDefaultConfig.UiOption uiOption = UserCenterSDK.getInstance().getUiOption();
		if (uiOption != null) {
			if (TextUtils.equals(loginType, UcLoginType.WX.getTypeName())) {
				if (TextUtils.isEmpty(uiOption.getLoginSpanStr())) {
					weChatLoginText.setVisibility(View.INVISIBLE);
				} else {
					weChatLoginText.setText(uiOption.getLoginSpanStr());
					weChatLoginText.setVisibility(View.VISIBLE);
				}
			} else if (TextUtils.equals(loginType, UcLoginType.QQ.getTypeName())) {
				if (TextUtils.isEmpty(uiOption.getLoginSpanStr())) {
					qqLoginText.setVisibility(View.INVISIBLE);
				} else {
					qqLoginText.setText(uiOption.getLoginSpanStr());
					qqLoginText.setVisibility(View.VISIBLE);
				}
			}
		} else {
			// 兜底处理
			qqLoginText.setVisibility(View.INVISIBLE);
			weChatLoginText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Inflates one icon item and tags its root with the type name for onLoginTypeSelected. It
	 * appends the item only for the four known types; an unknown name is inflated and dropped. The
	 * local otherLoginIconLayout shadows the field, which is why addView goes through
	 * this.otherLoginIconLayout.
	 */
	private void addOtherLoginIcon(String loginType) {
		if (ContextUtils.checkContext(this) && otherLoginIconLayout != null) {
			View iconRoot = View.inflate(this, R.layout.uc_login_item_icon, null);
			View otherLoginIconLayout = iconRoot.findViewById(R.id.itemIconLayout);
			otherLoginIconLayout.setOnClickListener(new UcOnLimitClickHelper(clickListener));
			ImageView iconImage = (ImageView) iconRoot.findViewById(R.id.itemIconView);
			TextView iconTextView = (TextView) iconRoot.findViewById(R.id.itemIconText);
			iconRoot.setTag(loginType);
			iconRoot.setOnClickListener(new UcOnLimitClickHelper(clickListener));
			if (TextUtils.equals(loginType, UcLoginType.PASSWORD.getTypeName())) {
				iconImage.setImageResource(R.drawable.uc_login_ic_password);
				iconTextView.setText(R.string.login_icon_account);
				this.otherLoginIconLayout.addView(iconRoot);
			} else if (TextUtils.equals(loginType, UcLoginType.QQ.getTypeName())) {
				iconImage.setImageResource(R.drawable.uc_login_ic_qq);
				iconTextView.setText(R.string.login_icon_qq);
				this.otherLoginIconLayout.addView(iconRoot);
			} else if (TextUtils.equals(loginType, UcLoginType.WX.getTypeName())) {
				iconImage.setImageResource(R.drawable.uc_login_ic_weixin);
				iconTextView.setText(R.string.login_icon_wechat);
				this.otherLoginIconLayout.addView(iconRoot);
			} else if (TextUtils.equals(loginType, UcLoginType.PHONE.getTypeName())) {
				iconImage.setImageResource(R.drawable.uc_login_ic_code);
				iconTextView.setText(R.string.login_icon_phone);
				this.otherLoginIconLayout.addView(iconRoot);
			}
		}
	}

	@Override
	public void hideLoading() {
		// Shared by hideLoadingDlg and enterNextPage.
		ToastUtils2.dismissDialog(loadingDialog);
	}

	//-------------------------------账号登录-----------------------------------------------

	/**
	 * 展示登录错误信息对话框
	 */
	private void showLoginError(String str) {
		if (!ContextUtils.checkContext(this)) {
			return;
		}
		SingleButtonDialog dialog = SingleButtonDialog.create(this);
		if (TextUtils.isEmpty(str)) {
			dialog.setMessageResId(R.string.uc_login_failed);
		} else {
			dialog.setMessage(str);
		}
		dialog.show();
	}

	/**
	 * Puts the caret after the last character; for example, "abc" sets the selection to 3. Empty
	 * text is left alone.
	 */
	private void syncPasswordCursor() {
		if (passwordEditText != null && passwordEditText.getText() != null && !TextUtils.isEmpty(passwordEditText.getText().toString())) {
			passwordEditText.setSelection(passwordEditText.getText().toString().length());
		}
	}

	/**
	 * 设置登录类型列表，确保首次进入页面时优先展示指定类型
	 */
	private void setLoginTypes(List<String> loginTypeList, String typeFirst) {
		List<String> loginTypes = new ArrayList<>();
		if (loginTypeList == null || loginTypeList.size() == 0) {
			loginTypes = new ArrayList<>();
			loginTypes.add(UcLoginType.PHONE.getTypeName());
		} else {
			for (String typeStr : loginTypeList) {
				if (!TextUtils.equals(typeStr, typeFirst)) {
					loginTypes.add(typeStr);
				}
			}
			loginTypes.add(0, typeFirst);
		}
		this.loginTypes = loginTypes;
	}

	/**
	 * Called after a login succeeded; closePage then closes this page, so there is nothing to do here.
	 */
	@Override
	public void onLoggedIn() {
	}

	/**
	 * The SMS login code was sent: open the code page and block sending for 5 s.
	 */
	@Override
	public void onCodeSent() {
		if (ContextUtils.checkContext(UCLoginActivity.this)) {
			if (phoneEditText != null && presenter != null) {
				CharSequence phone = phoneEditText.getPhoneText();
				// The presenter's session id travels with the number to LoginVerifyCodeActivity.
				LoginVerifyCodeActivity.launch(UCLoginActivity.this, TextUtils.isEmpty(phone) ? "" : phone.toString(), presenter.getSessionId());
				codeSendLimited = true;
				// Removing first restarts the 5000 ms window. For example, a send at t=0 and
				// another at t=3000 unblock at t=8000.
				handler.removeCallbacks(resetCodeLimitRunnable);
				handler.postDelayed(resetCodeLimitRunnable, 5000);
			}
		}
	}

	@Override
	public void dismissLoading() {

	}

	@Override
	public void closePage() {
		finish();
	}

	/**
	 * Falls back to a single PHONE entry, so callers never get null. The field itself is returned,
	 * so callers share the same list.
	 */
	public List<String> getLoginTypes() {
		if (loginTypes == null) {
			loginTypes = new ArrayList<>();
			loginTypes.add(UcLoginType.PHONE.getTypeName());
		}
		return loginTypes;
	}

	@Override
	public boolean hasAccountAndPassword() {
		return accountEditText != null && passwordEditText != null
				&& !TextUtils.isEmpty(accountEditText.getText())
				&& !TextUtils.isEmpty(passwordEditText.getText());
	}

	@Override
	public String getAccountText() {
		return accountEditText != null && !TextUtils.isEmpty(accountEditText.getText())
				? accountEditText.getText().toString() : "";
	}

	@Override
	public String getPasswordText() {
		return passwordEditText != null && !TextUtils.isEmpty(passwordEditText.getText())
				? passwordEditText.getText().toString() : "";
	}

	@Override
	public void showPasswordCaptcha(String cookie, String accountKey, String fToken) {
		if (!ContextUtils.checkContext(this)) {
			return;
		}
		if (!TextUtils.isEmpty(cookie)) {
			CaptchaDialog verityCodeDialog = new CaptchaDialog(UCLoginActivity.this, cookie);
			verityCodeDialog.show();
			verityCodeDialog.setOnConfirmListener(captchaDialog -> {
				sendCaptchaRequest(accountKey, fToken, cookie, captchaDialog);
			});
		}
	}

	/**
	 * Starts this page with typeName as the PHONE_FIRST extra. A non-Activity context needs
	 * FLAG_ACTIVITY_NEW_TASK to start an activity. Returns false for a null context or when
	 * startActivity throws, and any Throwable is swallowed.
	 */
	public static boolean launch(Context context, String typeName) {
		if (null != context) {
			try {
				Intent intent = new Intent(context, UCLoginActivity.class);
				intent.putExtra("PHONE_FIRST", typeName);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 使跳转到的activity为activity stack的根activity
				}
				context.startActivity(intent);
				return true;
			} catch (Throwable t) {
			}
		}
		return false;
	}

	@Override
	public void showPasswordErrorDialog(String message) {
		if (!ContextUtils.checkContext(this)) {
			return;
		}
		ConfirmDialog confirmDialog = ConfirmDialog.create(UCLoginActivity.this);
		if (TextUtils.isEmpty(message)) {
			confirmDialog.setContentResId(R.string.uc_login_failed);
		} else {
			confirmDialog.setContent(message);
		}
		confirmDialog.setConfirmTextResId(R.string.uc_dialog_findPassword);
		confirmDialog.setCancelTextResId(R.string.uc_dialog_ensure);
		confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
			@Override
			public void onCancel(ConfirmDialog dialog) {
				dialog.dismiss();
			}

			@Override
			public void onConfirm(ConfirmDialog dialog) {
				dialog.dismiss();
				PwdGetByLocalActivity.start(UCLoginActivity.this);
			}
		});
		confirmDialog.show();
	}

	@Override
	public void showCaptchaDialog(String sessionId) {
		if (!ContextUtils.checkContext(this)) {
			return;
		}
		CaptchaDialog captchaDialog = new CaptchaDialog(UCLoginActivity.this, sessionId);
		captchaDialog.show();
		captchaDialog.setOnConfirmListener(this::submitCaptcha);
	}

	@Override
	public boolean isPhoneValid() {
		if (!ContextUtils.checkContext(this)) {
			return false;
		}
		if (phoneEditText != null) {
			if (TextUtils.isEmpty(phoneEditText.getPhoneText())) {
				ToastUtils2.showResToast(UserCenterSDK.getInstance().getContext(),
						R.string.uc_login_phone_fail).show();
				return false;
			}
			if (phoneEditText.getPhoneText() == null
					|| !AccountUtils.isPhoneNumber(phoneEditText.getPhoneText().toString())) {
				showLoginError("手机号码错误");
				return false;
			}
			return AccountUtils.isPhoneNumber(phoneEditText.getPhoneText().toString());
		}
		return false;
	}

	@Override
	public String getPhoneNumber() {
		return phoneEditText != null && !TextUtils.isEmpty(phoneEditText.getPhoneText())
				? phoneEditText.getPhoneText().toString() : "";
	}

	@Override
	public boolean hasPhoneAndCode() {
		return false;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * Only MarginLayoutParams carry a top margin, so other param types are just logged. The params
	 * are set back so the new margin takes effect in the next layout.
	 */
	private void setProtocolTopMargin(int marginTop) {
		if (protocolLayout == null) {
			return;
		}
		ViewGroup.LayoutParams params = protocolLayout.getLayoutParams();
		if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
			marginParams.topMargin = marginTop;
			protocolLayout.setLayoutParams(marginParams);
		} else {
			UcLog.i("protocol layout params is null or cannot cast to MarginLayoutParams");
		}
	}

	/**
	 * 其他登录方式图标的点击处理（密码 / 微信 / QQ / 手机）
	 */
	private void onLoginTypeSelected(Object tag) {
		if (!(tag instanceof String)) {
			return;
		}
		String loginType = (String) tag;
		if (TextUtils.equals(loginType, UcLoginType.QQ.getTypeName())) {
			if (!NetworkUtils.isNetworkConnected(UserCenterSDK.getInstance().getContext())) {
				ToastUtils2.showNetworkError(UCLoginActivity.this);
				return;
			}
			if (presenter != null) {
				presenter.loginByQq(UCLoginActivity.this);
				// As in clickListener, this check only decides whether the click event is sent;
				// the login call has already been made.
				if (checkProtocolAgreed(false, null)) {
					sendPageEvent("qq", "click");
				}
			}
		} else if (TextUtils.equals(loginType, UcLoginType.WX.getTypeName())) {
			if (!NetworkUtils.isNetworkConnected(UserCenterSDK.getInstance().getContext())) {
				ToastUtils2.showNetworkError(UCLoginActivity.this);
				return;
			}
			if (presenter != null) {
				presenter.loginByWeChat(UCLoginActivity.this);
				if (checkProtocolAgreed(false, null)) {
					sendPageEvent("wx", "click");
				}
			}
		} else if (TextUtils.equals(loginType, UcLoginType.PHONE.getTypeName())) {
			currentLoginType = loginType;
			applyLoginType();
			sendPageEvent("sjh", "click");
		} else if (TextUtils.equals(loginType, UcLoginType.PASSWORD.getTypeName())) {
			sendPageEvent("mm", "click");
			currentLoginType = loginType;
			applyLoginType();
		}
	}

	@Override
	public void onErrorCode(int code, String errorString) {
		showLoginError(errorString);
	}

	private void sendCaptchaRequest(String accountKey, String fToken, String cookie,
	                                CaptchaDialog captchaDialog) {
		if (presenter != null) {
			// Hands the captcha dialog to the presenter along with the values given to
			// showPasswordCaptcha.
			presenter.loginWithAccount(UCLoginActivity.this, accountKey, fToken, cookie, captchaDialog);
		}
	}

	private void submitCaptcha(CaptchaDialog captchaDialog) {
		// Sends nothing when the phone field is empty or missing.
		if (captchaDialog == null || presenter == null) {
			return;
		}
		if (phoneEditText != null) {
			Editable editable = phoneEditText.getPhoneText();
			if (!TextUtils.isEmpty(editable)) {
				presenter.sendLoginSmsCode(editable.toString(), captchaDialog.getInputCode(), captchaDialog);
			}
		}
	}

	/**
	 * Reached from checkProtocolAgreed when a button tap finds the box unchecked. Outside taps and
	 * back cannot dismiss it. Confirm ticks and stores the box, then calls loginTask.dispatch.
	 * Cancel records its event and calls loginTask.execute. Both tappable ranges call
	 * loginTask.onFailure with a title string and an empty second argument.
	 */
	private void showProtocolDialog(final LoginTask loginTask) {
		if (!ContextUtils.checkContext(UCLoginActivity.this)) {
			return;
		}
		String userStr = getString(R.string.protocol_content);
		final SpannableStringBuilder text = new SpannableStringBuilder(userStr);
		// Offsets 16–22 and 23–29 are fixed positions in protocol_content and must follow that
		// string's text.
		text.setSpan(new UcClickFastSpan() {
			@Override
			public void onFastClick(@NonNull View widget) {
				if (loginTask != null) {
					loginTask.onFailure(UCLoginActivity.this
							.getString(R.string.login_user_protocol_title), "");
				}
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				ds.setUnderlineText(false);
				ds.setColor(UCLoginActivity.this.getResources()
						.getColor(R.color.login_private_protocol_title_color));
			}
		}, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		text.setSpan(new UcClickFastSpan() {
			@Override
			public void onFastClick(@NonNull View widget) {
				if (loginTask != null) {
					loginTask.onFailure(UCLoginActivity.this
							.getString(R.string.login_private_protocol_title), "");
				}
			}

			@Override
			public void updateDrawState(@NonNull TextPaint ds) {
				ds.setUnderlineText(false);
				ds.setColor(UCLoginActivity.this.getResources()
						.getColor(R.color.login_private_protocol_title_color));
			}
		}, 23, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ProtocolDialog protocolDialog = ProtocolDialog.create(this);
		protocolDialog.setCanceledOnTouchOutside(false);
		protocolDialog.setCancelable(false);
		protocolDialog.setTitleText(getString(R.string.protocol_title))
				.setTitleTextColor(getResources().getColor(R.color.bt_code_enable_textColor))
				.setSpannableContent(text)
				.setContentGravity(Gravity.CENTER_VERTICAL)
				.setContentTextColor(getResources().getColor(R.color.bt_code_enable_textColor))
				.setCancelText(getString(R.string.protocol_cancel))
				.setCancelTextColor(getResources().getColor(R.color.bt_code_enable_textColor))
				.setConfirmText(getString(R.string.protocol_agree))
				.setConfirmTextColor(getResources().getColor(R.color.login_private_protocol_title_color))
				.setListener(new ProtocolDialog.OnProtocolListener() {
					@Override
					public void onCancel(ProtocolDialog dialog) {
						UcLoginStatisticsUtils.sendLoginPageEvent("yyxy", "cancel",
								"click");
						if (loginTask != null) {
							loginTask.execute();
						}
					}

					@Override
					public void onConfirm(ProtocolDialog dialog) {

						UcLoginStatisticsUtils.sendLoginPageEvent("yyxy", "confirm",
								"click");
						if (loginTask != null) {
							// The dialog opens only while the box is unchecked, so this toggle
							// ticks it and saves the ticked state.
							toggleProtocolCheck();
							loginTask.dispatch();
						}

					}
				}).show();
		UcLoginStatisticsUtils.sendLoginPageEvent("yyxy", "", "show");
	}

	@Override
	public boolean checkProtocolAgreed(boolean isButtonClick, LoginTask task) {
		if (!protocolRequired) {
			return true;
		}
		if (protocolCheckBox != null) {
			boolean isChecked = protocolCheckBox.isChecked();
			if (!isChecked && isButtonClick) {
				showProtocolDialog(task);
			}
			return isChecked;
		}
		return false;
	}

	@Override
	public void sendPageEvent(String position, String event) {
		UcLoginStatisticsUtils.sendLoginPageEvent(UcLoginStatisticsUtils.getLoginPageName(currentLoginType)
				, position, event);
	}

	@Override
	public void sendPageEvent(String position, String event, String extra) {
		UcLoginStatisticsUtils.sendLoginPageEvent(UcLoginStatisticsUtils.getLoginPageName(currentLoginType)
				, position, event, extra);
	}

	private void updateClearPhoneVisibility(View v, boolean hasFocus) {
		// Nothing changes when the field is empty, so the text watcher decides visibility in that
		// case.
		if (!TextUtils.isEmpty(phoneEditText.getPhoneText()) && clearPhoneImage != null) {
			clearPhoneImage.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
		}
	}

}
