/*
 * Holds the settings a user-center login flow is configured with: user session values, app
 * identifiers, allowed login types, feature switches and an optional nested UiOption of display
 * settings. Each setter stores its argument and returns the same instance, so a config is built
 * with chained calls. Getters hand back the stored values as they are, except getLoginType, which
 * fills in a default and filters the list. Both this class and UiOption implement Serializable, so
 * a configured instance can travel as serialized data; the Spannable kept in UiOption is transient
 * and is lost on that trip.
 */
package com.zendevan.config;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.text.Spannable;
import android.text.SpannableString;

import com.zendevan.library1.model.UcLoginType;
import com.zendevan.library1.util.ListDuplicateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * User center configuration
 */
public class UcDefaultConfig implements Serializable {


	/**
	 * String fields start as empty strings rather than null, so their getters return "" until set;
	 * no setter checks its argument, so passing null stores null.
	 */
	private String cookie = "";
	private String passId = "";
	private String phoneNum = "";
	private String appChannel = "";
	private String mid = "";
	private String ucKey = "";
	/**
	 * Starts as an empty map. setUnionLoginRules replaces it by reference and getRules returns
	 * that same object, so changes a caller makes to the map are seen by this config.
	 */
	private HashMap<String, String> rules = new HashMap<>();
	private String weChatAppId = "";
	private String qqAppId = "";
	/**
	 * Null only after setLoginType(null), which getLoginType then turns into a PHONE-only list; an
	 * empty list is not treated that way and is kept as it is.
	 */
	private List<Enum<UcLoginType>> loginType = new ArrayList<>();
	private boolean needRequestPermission = false;
	private boolean autoRequest = true;
	private boolean debug = false;
	/**
	 * Unlike the other flags this one has no initializer, so it is false until setLogEnable is
	 * called.
	 */
	private boolean loggable;
	private boolean fastVerifyEnable = true;
	private boolean quietLoginEnable = false;
	private boolean unionLoginEnable = true;
	/**
	 * Null until setUiOptions is called and returned unchanged by getUiOptions, so readers must
	 * handle null unless a caller has set, for example, UiOption.createDefault().
	 */
	private UiOption uiOptions;

	private String aliPhoneAuthSecret = "";

	public String getAliPhoneAuthSecret() {
		return aliPhoneAuthSecret;
	}

	public UcDefaultConfig setAliPhoneAuthSecret(String secret) {
		this.aliPhoneAuthSecret = secret;
		return this;
	}

	public String getQQAppId() {
		return qqAppId;
	}

	public UiOption getUiOptions() {
		return uiOptions;
	}

	@Deprecated
	public boolean isDebug() {
		return debug;
	}

	public String getCookie() {
		return cookie;
	}

	public boolean isQuietLoginEnable() {
		return quietLoginEnable;
	}

	public boolean isUnionLoginEnable() {
		return unionLoginEnable;
	}

	public boolean isLoggable() {
		return loggable;
	}

	public boolean isAutoRequest() {
		return autoRequest;
	}

	public List<Enum<UcLoginType>> getLoginType() {
		// Assigning the default back to the field means every later call sees the same PHONE-only
		// list instead of building a new one.
		if (loginType == null) {
			loginType = new ArrayList<>();
			loginType.add(UcLoginType.PHONE);
		}
		// The result is whatever ListDuplicateUtils.removeDuplicate produces from the stored list,
		// e.g. a stored [PHONE, PHONE] is passed through it, so the returned list may not be the
		// stored one and edits to it should not be relied on to change this config.
		return ListDuplicateUtils.removeDuplicate(loginType);
	}

	public UcDefaultConfig setLoginType(List<Enum<UcLoginType>> loginType) {
		this.loginType = loginType;
		return this;
	}

	public String getPassId() {
		return passId;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getAppChannel() {
		return appChannel;
	}

	public UcDefaultConfig setAppChannel(String appChannel) {
		this.appChannel = appChannel;
		return this;
	}

	public String getMid() {
		return mid;
	}

	public String getUcKey() {
		return ucKey;
	}

	public HashMap<String, String> getRules() {
		return rules;
	}

	public String getWeChatAppId() {
		return weChatAppId;
	}

	/**
	 * Writes the same field as setWeChatId; whichever of the two runs last decides what
	 * getWeChatAppId returns.
	 */
	public UcDefaultConfig setWeChatAppId(String wechatId) {
		this.weChatAppId = wechatId;
		return this;
	}

	public UcDefaultConfig setMid(String mid) {
		this.mid = mid;
		return this;
	}

	public UcDefaultConfig setUcKey(String ucKey) {
		this.ucKey = ucKey;
		return this;
	}

	/**
	 * Stores the caller's map without copying; passing null makes getRules return null.
	 */
	public UcDefaultConfig setUnionLoginRules(HashMap<String, String> rules) {
		this.rules = rules;
		return this;
	}

	public boolean isFastVerifyEnable() {
		return fastVerifyEnable;
	}

	public UcDefaultConfig setFastVerifyEnable(boolean fastVerifyEnable) {
		this.fastVerifyEnable = fastVerifyEnable;
		return this;
	}

	public UcDefaultConfig setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
		return this;
	}

	public UcDefaultConfig setPassId(String passId) {
		this.passId = passId;
		return this;
	}

	public UcDefaultConfig setUnionLoginEnable(boolean enable) {
		this.unionLoginEnable = enable;
		return this;
	}

	public UcDefaultConfig setQuietLoginEnable(boolean enable) {
		this.quietLoginEnable = enable;
		return this;
	}

	public UcDefaultConfig setCookie(String cookie) {
		this.cookie = cookie;
		return this;
	}

	public UcDefaultConfig setUiOptions(UiOption option) {
		this.uiOptions = option;
		return this;
	}

	public UcDefaultConfig setAutoRequest(boolean autoRequest) {
		this.autoRequest = autoRequest;
		return this;
	}

	@Deprecated
	public UcDefaultConfig setDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public UcDefaultConfig setNeedRequestPermission(boolean needRequestPermission) {
		this.needRequestPermission = needRequestPermission;
		return this;
	}

	@Deprecated
	public UcDefaultConfig setFastVerifyId(String appKey, String appSecret) {

		return this;
	}

	public UcDefaultConfig setLogEnable(boolean enable) {
		this.loggable = enable;
		return this;
	}

	public boolean isNeedRequestPermission() {
		return needRequestPermission;
	}

	/**
	 * 用户信息相关，登录接口需要
	 *
	 * @param passId   多帐号id
	 * @param phoneNum 当前手机号
	 * @param cookie   cookie
	 */
	public UcDefaultConfig setUserInfo(String cookie, String passId, String phoneNum) {
		// Overwrites the same three fields as setCookie, setPassId and setPhoneNum in one call.
		// The parameter order is cookie, passId, phoneNum, which differs from the order of the
		// @param tags above.
		this.cookie = cookie;
		this.passId = passId;
		this.phoneNum = phoneNum;
		return this;
	}

	/**
	 * 用户中台相关
	 *
	 * @param mid   mid
	 * @param ucKey ucKey
	 */
	public UcDefaultConfig setUserCenterInfo(String mid, String ucKey) {
		// Writes the same fields as setMid and setUcKey, so the later of these calls wins.
		this.mid = mid;
		this.ucKey = ucKey;
		return this;
	}

	public UcDefaultConfig setWeChatId(String appId) {
		this.weChatAppId = appId;
		return this;
	}

	public UcDefaultConfig setQQId(String appId) {
		// The only writer of qqAppId, which is read back through getQQAppId.
		this.qqAppId = appId;
		return this;
	}

	public static class UiOption implements Serializable {
		private String iconResName;
		private boolean titleAlignLeft;
		/**
		 * A plain new UiOption keeps this resource name, while createDefault replaces it with
		 * another, so the two starting points differ.
		 */
		private String buttonResName = "login_default_btn_bg";
		@ColorInt
		private int buttonTextColor = -1;
		@ColorInt
		private int phoneNumColor = -1;
		private boolean needLoginBackIcon;
		/**
		 * Unlike the outer config's strings, these texts start as null, so their getters return
		 * null until set.
		 */
		private String unionTitle = null;
		private String unionSubTitle = null;
		private String unionLoginTxt = null;
		private int unionTitleColor = -1;
		private int unionSubTitleColor = -1;
		private int unionSelectionIconRes = -1;
		private int unionSelectionBgRes = -1;
		/**
		 * Transient, so after the config is serialized and restored this is null and the spannable
		 * text must be set again on the restored object.
		 */
		private transient Spannable loginSpanStr;
		@ColorInt
		private int dialogConfirmTextColor = -1;
		@DrawableRes
		private int titleLeftIcon = -1;
		@ColorInt
		private int titleBackColor = -1;
		@ColorInt
		private int titleTextColor = -1;
		private int titleTextSize = -1;

		public static UiOption createDefault() {
			// Color.WHITE equals -1, the initial buttonTextColor, and false is already
			// titleAlignLeft's initial value, so the calls that change anything here are the
			// button resource name, the back icon switch and the phone number color parsed from a
			// hex string.
			return new UcDefaultConfig.UiOption()
					.setButtonResName("login_btn_bg")
					.setButtonTextColor(Color.WHITE)
					.setNeedLoginBackIcon(true)
					.setPhoneNumColor(Color.parseColor("#222222"))
					.setTitleAlignLeft(false);
		}

		public UiOption setTitleLeftIcon(@DrawableRes int titleLeftIcon) {
			this.titleLeftIcon = titleLeftIcon;
			return this;
		}

		public UiOption setTitleBackColor(@ColorInt int titleBackColor) {
			this.titleBackColor = titleBackColor;
			return this;
		}

		public UiOption setTitleTextColor(@ColorInt int titleTextColor) {
			this.titleTextColor = titleTextColor;
			return this;
		}

		public UiOption setTitleTextSize(int titleTextSize) {
			this.titleTextSize = titleTextSize;
			return this;
		}

		public boolean getTitleAlignLeft() {
			return titleAlignLeft;
		}

		public UiOption setTitleAlignLeft(boolean titleAlignLeft) {
			this.titleAlignLeft = titleAlignLeft;
			return this;
		}

		public UiOption setIconResName(String resName) {
			this.iconResName = resName;
			return this;
		}

		public UiOption setNeedLoginBackIcon(boolean needLoginBackIcon) {
			this.needLoginBackIcon = needLoginBackIcon;
			return this;
		}

		public UiOption setButtonResName(String resName) {
			this.buttonResName = resName;
			return this;
		}

		public UiOption setLoginSpannableText(SpannableString str) {
			// Accepts a SpannableString but stores it in, and returns it from, a Spannable field.
			this.loginSpanStr = str;
			return this;
		}

		public UiOption setButtonTextColor(int color) {
			this.buttonTextColor = color;
			return this;
		}

		public UiOption setDialogConfirmTextColor(int color) {
			this.dialogConfirmTextColor = color;
			return this;
		}

		public UiOption setPhoneNumColor(int color) {
			this.phoneNumColor = color;
			return this;
		}

		public String getIconResName() {
			return iconResName;
		}

		public String getButtonResName() {
			return buttonResName;
		}

		public int getTitleLeftIcon() {
			return titleLeftIcon;
		}

		public int getTitleBackColor() {
			return titleBackColor;
		}

		public int getTitleTextColor() {
			return titleTextColor;
		}

		public int getTitleTextSize() {
			return titleTextSize;
		}

		public int getButtonTextColor() {
			return buttonTextColor;
		}

		public int getDialogConfirmTextColor() {
			return dialogConfirmTextColor;
		}

		public int getPhoneNumColor() {
			return phoneNumColor;
		}

		public String getUnionLoginTxt() {
			return unionLoginTxt;
		}

		public int getUnionTitleColor() {
			return unionTitleColor;
		}

		public int getUnionSubTitleColor() {
			return unionSubTitleColor;
		}

		public int getUnionSelectionIconRes() {
			return unionSelectionIconRes;
		}

		public int getUnionSelectionBgRes() {
			return unionSelectionBgRes;
		}

		public String getUnionTitle() {
			return unionTitle;
		}

		public String getUnionSubTitle() {
			return unionSubTitle;
		}

		public Spannable getLoginSpanStr() {
			return loginSpanStr;
		}

		public boolean isNeedLoginBackIcon() {
			return needLoginBackIcon;
		}

		public UiOption setUnionTitle(String text) {
			this.unionTitle = text;
			return this;
		}

		public UiOption setUnionSubTitle(String text) {
			unionSubTitle = text;
			return this;
		}

		public UiOption setUnionLoginTxt(String text) {
			unionLoginTxt = text;
			return this;
		}


		public UiOption setUnionTitleColor(int color) {
			unionTitleColor = color;
			return this;
		}

		public UiOption setUnionSubTitleColor(int color) {
			unionSubTitleColor = color;
			return this;
		}

		public UiOption setUnionSelectionIconRes(int selectionRes) {
			unionSelectionIconRes = selectionRes;
			return this;
		}

		public UiOption setUnionSelectionBgRes(int selectionBgRes) {
			unionSelectionBgRes = selectionBgRes;
			return this;
		}
	}
}
