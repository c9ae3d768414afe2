package com.zendevan.view.callback;

import android.app.Activity;

import com.zendevan.login.LoginTask;

/**
 * Bridge from login logic to its host screen, for messages, dialogs, loading state and the hosting
 * Activity.
 */
public interface ViewCallback {
	public String getAccount();

	public void onRetry();

	public boolean isVisible();

	public void refresh();

	public void finish2();

	public boolean isEnabled();

	/**
	 * The account text of the password form.
	 */
	public String getPageTitle();

	public String getHint();

	public void onErrorCode(int code, String msg);

	public void showToast(String title, String message);

	public void showDialog(String title, String message, String doText);

	public void showConfirm(String title, String message, String doText);

	public void showErrorTip(String message);

	public void showNotice(String message);

	/**
	 * The boolean result reports whether the task result was handled.
	 */
	public boolean handleResult(boolean showToast, LoginTask task);

	public boolean shouldFitSystemWindows();

	/**
	 * The hosting Activity.
	 */
	public Activity configureStatusBar();

	/**
	 * The SMS code was sent. Only screens that send codes need it.
	 */
	public default void onCodeSent() {
	}

	public void showLoadingText(String loadingText);

	public void dismissLoading();
}
