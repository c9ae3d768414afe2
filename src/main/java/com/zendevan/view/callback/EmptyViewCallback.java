package com.zendevan.view.callback;

import android.app.Activity;

import com.zendevan.login.LoginTask;

/**
 * No-op implementation: every action does nothing, getters return null and every boolean returns
 * false.
 */
public class EmptyViewCallback implements ViewCallback {

	@Override
	public void onErrorCode(int code, String msg) {

	}

	@Override
	public void showToast(String title, String message) {

	}

	@Override
	public void showDialog(String title, String message, String doText) {

	}

	@Override
	public boolean shouldFitSystemWindows() {
		return false;
	}

	@Override
	public Activity configureStatusBar() {
		// Callers must expect null, since no Activity is attached.
		return null;
	}

	@Override
	public void showLoadingText(String text) {

	}

	@Override
	public void dismissLoading() {

	}

	@Override
	public boolean handleResult(boolean showToast, LoginTask task) {
		// Returning false reports that nothing was handled.
		return false;
	}


	@Override
	public void showErrorTip(String message) {

	}

	@Override
	public void showNotice(String message) {

	}

	@Override
	public void showConfirm(String title, String message, String doText) {

	}

	@Override
	public String getAccount() {
		return null;
	}

	@Override
	public void onRetry() {

	}

	@Override
	public boolean isVisible() {
		return false;
	}

	@Override
	public void refresh() {

	}

	@Override
	public void finish2() {

	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public String getPageTitle() {
		return null;
	}

	@Override
	public String getHint() {
		return null;
	}
}
