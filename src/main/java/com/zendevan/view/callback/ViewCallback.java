package com.zendevan.view.callback;

import android.app.Activity;

import com.zendevan.login.LoginTask;

/**
 * Bridge from login logic to its host screen, for messages, dialogs, loading state and the hosting
 * Activity.
 */
public interface ViewCallback {
	public String getPhoneNumber();

	public void hideLoading();

	public boolean isPhoneValid();

	public void onLoggedIn();

	public void closePage();

	public boolean hasAccountAndPassword();

	/**
	 * The account text of the password form.
	 */
	public String getAccountText();

	public String getPasswordText();

	public void onErrorCode(int code, String msg);

	public void sendPageEvent(String position, String event);

	public void sendPageEvent(String position, String event, String extra);

	public void showPasswordCaptcha(String cookie, String accountKey, String fToken);

	public void showCaptchaDialog(String sessionId);

	public void showLoading(String message);

	/**
	 * Whether the protocol is agreed. When it is not and showDialog is set, the protocol dialog
	 * opens, and agreeing there dispatches the task.
	 */
	public boolean checkProtocolAgreed(boolean showDialog, LoginTask task);

	public boolean hasPhoneAndCode();

	/**
	 * The hosting Activity.
	 */
	public Activity getActivity();

	/**
	 * The SMS code was sent. Only screens that send codes need it.
	 */
	public default void onCodeSent() {
	}

	public void showPasswordErrorDialog(String message);

	public void dismissLoading();
}
