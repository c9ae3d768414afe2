/*
 * Implements ViewCallback with no behaviour: void methods do nothing, boolean queries return false
 * and lookups return null. A caller that holds it gets negative answers instead of a null
 * reference. That caller must still handle null from getActivity, getPhoneNumber, getAccountText
 * and getPasswordText. onCodeSent keeps the interface's empty default.
 */
package com.zendevan.view.callback;

import android.app.Activity;

import com.zendevan.login.LoginTask;

public class EmptyViewCallback implements ViewCallback {

	@Override
	public void onErrorCode(int code, String msg) {

	}

	@Override
	public void sendPageEvent(String position, String event) {

	}

	@Override
	public void sendPageEvent(String position, String event, String extra) {

	}

	@Override
	public boolean hasPhoneAndCode() {
		return false;
	}

	@Override
	public Activity getActivity() {
		return null;
	}

	@Override
	public void showPasswordErrorDialog(String message) {

	}

	@Override
	public void dismissLoading() {

	}

	@Override
	public boolean checkProtocolAgreed(boolean showDialog, LoginTask task) {
		// Reports the protocol as not agreed and opens no dialog, so a caller that gates on this
		// value does not proceed and the task is never dispatched, whatever showDialog is.
		return false;
	}


	@Override
	public void showCaptchaDialog(String sessionId) {

	}

	@Override
	public void showLoading(String message) {

	}

	@Override
	public void showPasswordCaptcha(String cookie, String accountKey, String fToken) {

	}

	@Override
	public String getPhoneNumber() {
		return null;
	}

	@Override
	public void hideLoading() {

	}

	@Override
	public boolean isPhoneValid() {
		return false;
	}

	@Override
	public void onLoggedIn() {

	}

	@Override
	public void closePage() {

	}

	@Override
	public boolean hasAccountAndPassword() {
		return false;
	}

	@Override
	public String getAccountText() {
		return null;
	}

	@Override
	public String getPasswordText() {
		return null;
	}
}
