/*
 * Builds toasts and loading dialogs from the module's own layouts. makeToast, showSuccessTip and
 * showFailTip each inflate a layout with an icon and a text, set it as the toast's view and
 * position it: bottom toasts sit 60dp above the edge, and tip toasts are centered. The CheckResult
 * methods return the object unshown, so the caller must call show or the dialog's show method. The
 * void showToast, showSuccess and showError overloads show the toast at once. When overlap is off,
 * building a toast cancels the previous one, tracked in sLastToast.
 */
package com.zendevan.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevan.R;
import com.zendevan.utils.DensityUtil;

/**
 * Toast统一管理类
 */
public class ToastUtils2 {

	/**
	 * When true, toasts stack freely and sLastToast is not updated; when false, building a toast
	 * cancels the last one built.
	 */
	private static boolean sAllowOverlap = true;
	/**
	 * The most recent toast built while overlap is off, kept so that the next toast can cancel it.
	 */
	private static Toast sLastToast;
	private static int sDuration = 14;

	/**
	 * 自定义下方toast提示
	 * @param context
	 * @param text
	 * @param duration
	 * @return
	 */
	@CheckResult
	public static Toast showToast(@NonNull Context context, @NonNull CharSequence text, int duration) {
		// duration goes straight to Toast.makeText, so pass Toast.LENGTH_SHORT or
		// Toast.LENGTH_LONG.
		return makeToast(context, text, Gravity.BOTTOM, null, duration);
	}

	/**
	 * 显示文本类提示
	 *
	 * @param context
	 * @param resId
	 * @return
	 */
	@CheckResult
	public static Toast showResToast(@NonNull Context context, @StringRes int resId) {
		// Checked before getString, so a null context throws this class's NullPointerException
		// message.
		checkContext(context);
		final String text = context.getString(resId);
		// 0 equals Toast.LENGTH_SHORT.
		return makeToast(context, text, Gravity.BOTTOM, null, 0);
	}

	private static void checkContext(Context context) {
		if (context == null) {
			throw new NullPointerException("the context is null!");
		}
	}


	/**
	 * 自定义toast提示
	 * @param context
	 * @param text
	 * @param gravity
	 * @param icon
	 * @param duration
	 * @return
	 */
	@SuppressLint("ShowToast")
	@CheckResult
	public static Toast makeToast(@NonNull Context context,
								  @NonNull CharSequence text,
								  int gravity,
								  Drawable icon,
								  int duration) {
		checkContext(context);
		// Empty text is used only to obtain a Toast instance; its default view is replaced by the
		// inflated layout below.
		Toast result = Toast.makeText(context, "", duration);
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.uc2345_toast_normal, null);
		ImageView tipIcon = (ImageView) v.findViewById(R.id.tip_icon);
        if (icon != null) {
            tipIcon.setImageDrawable(icon);
        } else {
			// GONE rather than INVISIBLE, so the text takes up the space the icon would have used.
			tipIcon.setVisibility(View.GONE);
		}
		TextView tipContent = (TextView) v.findViewById(R.id.tip_content);
		tipContent.setText(text);
		result.setView(v);
		// Only BOTTOM gets a y offset, 60dp converted to pixels for the device; every other
		// gravity, including centered, gets 0.
		result.setGravity(gravity, 0, gravity == Gravity.BOTTOM ? DensityUtil.dip2px(context, 60.0) : 0);

		// Cancelling happens when the toast is built, not when it is shown, so a toast that is
		// built but never shown still cancels the previous one.
		if (!sAllowOverlap) {
			if (sLastToast != null)
				sLastToast.cancel();
			sLastToast = result;
		}
		return result;
	}



	/**
	 * 成功类提示
	 *
	 * @param context
	 * @param text
	 * @param icon
	 * @return
	 */
	@CheckResult
	public static Toast showSuccessTip(@NonNull Context context, String text, Drawable icon) {
		checkContext(context);
		Toast result = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.uc2345_toast_center_tip, null);
		ImageView tipIcon = (ImageView) v.findViewById(R.id.tip_icon);
		if (icon != null) {
			tipIcon.setImageDrawable(icon);
		} else {
			// A null icon falls back to the success drawable, whereas makeToast hides the icon.
			tipIcon.setImageResource(R.drawable.uc2345_icon_toast_success);
		}
		TextView tipContent = (TextView) v.findViewById(R.id.tip_content);
		tipContent.setText(text);
		result.setView(v);
		result.setGravity(Gravity.CENTER, 0, 0);

		if (!sAllowOverlap) {
			if (sLastToast != null)
				sLastToast.cancel();
			sLastToast = result;
		}
		return result;
	}

	/**
	 * 失败类提示
	 * @param context
	 * @param text
	 * @param icon
	 * @return
	 */
	@CheckResult
	public static Toast showFailTip(@NonNull Context context, String text, Drawable icon) {
		checkContext(context);
		Toast result = Toast.makeText(context, "", Toast.LENGTH_SHORT);
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.uc2345_toast_center_tip, null);
		ImageView tipIcon = (ImageView) v.findViewById(R.id.tip_icon);
		if (icon != null) {
			tipIcon.setImageDrawable(icon);
		} else {
			// A null icon falls back to the fail drawable.
			tipIcon.setImageResource(R.drawable.uc2345_icon_toast_fail);
		}
		TextView tipContent = (TextView) v.findViewById(R.id.tip_content);
		tipContent.setText(text);
		result.setView(v);
		result.setGravity(Gravity.CENTER, 0, 0);

		if (!sAllowOverlap) {
			if (sLastToast != null)
				sLastToast.cancel();
			sLastToast = result;
		}
		return result;
	}

	/**
	 * 加载中效果
	 *
	 * @param context
	 * @return
	 */
	@CheckResult
	public static Dialog showLoading(@NonNull Context context) {
		// canceledOnTouchOutside defaults to true.
		return showLoading(context, true);
	}

	/**
	 * 加载中效果
	 *
	 * @param context
	 * @param canceledOnTouchOutside
	 * @return
	 */
	@CheckResult
	public static Dialog showLoading(@NonNull Context context, boolean canceledOnTouchOutside) {
		return createLoadingDialog(context, "加载中...", canceledOnTouchOutside);
	}

	/**
	 * 加载中的效果
	 *
	 * @param context
	 * @param text
	 * @param canceledOnTouchOutside
	 * @return
	 */
	@CheckResult
	public static Dialog createLoadingDialog(@NonNull Context context, String text, boolean canceledOnTouchOutside) {
		checkContext(context);
		Dialog loadDialog = new TransparentDialog(context);
		// The flag is applied to setCancelable, which governs dismissal by the back key; the next
		// line stops touches outside the dialog from ever cancelling it.
		loadDialog.setCancelable(canceledOnTouchOutside);
		loadDialog.setCanceledOnTouchOutside(false);
		LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.uc2345_toast_center_loading, null);

		TextView tipContent = (TextView) v.findViewById(R.id.tip_content);

		loadDialog.setContentView(v);
		// Null or empty text falls back to the default loading label.
		if (TextUtils.isEmpty(text)) {
			tipContent.setText("加载中...");
		} else {
			tipContent.setText(text);
		}
		return loadDialog;
	}

	/**
	 * 底部文本提示，立即显示
	 */
	public static void showToast(@NonNull Context context, String text) {
		// Shown at once with the short duration; the toast is not returned, so it cannot be
		// cancelled later through this call.
		makeToast(context, text, Gravity.BOTTOM, null, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(@NonNull Context context, @StringRes int resId) {
		// getString runs before any context check, so a null context fails here with the
		// platform's exception.
		showToast(context, context.getString(resId));
	}

	/**
	 * 成功提示（居中，带成功图标），立即显示
	 */
	public static void showSuccess(@NonNull Context context, String text) {
		showSuccessTip(context, text, null).show();
	}

	public static void showSuccess(@NonNull Context context, @StringRes int resId) {
		showSuccess(context, context.getString(resId));
	}

	/**
	 * 失败提示（居中，带失败图标），立即显示
	 */
	public static void showError(@NonNull Context context, String text) {
		showFailTip(context, text, null).show();
	}

	public static void showError(@NonNull Context context, @StringRes int resId) {
		showError(context, context.getString(resId));
	}

	public static void showNetworkError(@NonNull Context context) {
		// Resolves the network-error string and shows it as a centered fail tip.
		showError(context, R.string.network_exception);
	}

	@CheckResult
	public static Dialog createLoadingDialog(@NonNull Context context) {
		// Null text takes the default label through the isEmpty check in the three-argument
		// overload.
		return createLoadingDialog(context, null, true);
	}

	@CheckResult
	public static Dialog createLoadingDialog(@NonNull Context context, String text) {
		return createLoadingDialog(context, text, true);
	}

	/**
	 * A null dialog, or one that is not showing, is left alone; a dialog whose window is gone
	 * only logs.
	 */
	public static void dismissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
