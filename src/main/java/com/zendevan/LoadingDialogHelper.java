/*
 * Keeps at most one loading dialog for the whole process in a static field. show closes any dialog
 * on screen before creating the next one, and dismiss only hides it. release also drops the
 * reference, so the dialog and its Activity are no longer held.
 */
package com.zendevan;

import android.app.Activity;
import android.app.Dialog;

import com.zendevan.view.ToastUtils2;

/**
 * SDK 页面共用的一个加载框
 */
public class LoadingDialogHelper {
    private static Dialog loadingDialog;

    public static void show(Activity activity, String msg) {
        dismiss();
        loadingDialog = ToastUtils2.createLoadingDialog(activity, msg, false);
        loadingDialog.show();
    }

    public static boolean isShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public static void dismiss() {
        if (isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 关闭并丢弃加载框，页面销毁时调用
     */
    public static void release() {
        dismiss();
        loadingDialog = null;
    }
}
