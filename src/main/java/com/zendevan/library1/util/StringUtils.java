package com.zendevan.library1.util;

import android.text.TextUtils;

public class StringUtils {

    /** Null, "" and blank text count as empty. */
    public static boolean isEmpty(String str) {
        // Unlike TextUtils.isEmpty, whitespace-only text such as "  " counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /**
     * Same test; when empty, the message is shown as a long toast.
     */
    public static boolean isEmpty(String str, String toast) {
        if (isEmpty(str)) {
            ToastUtils.showLongToast(toast);
            return true;
        }
        return false;
    }

    /**
     * A password is 6 to 16 characters after trimming and has no spaces inside; otherwise a
     * toast says why and false is returned.
     */
    public static boolean isPwdAvailiabled(String password) {
        if (isEmpty(password)) {
            ToastUtils.showLongToast("请输入密码");
            return false;
        }
        // Length is measured after trimming, so " abcdef " passes with 6 characters.
        String pwd = password.trim();
        if (pwd.length() < 6) {
            ToastUtils.showLongToast("密码最少6个字符！");
            return false;
        }
        if (pwd.length() > 16) {
            ToastUtils.showLongToast("密码最多16个字符！");
            return false;
        }
        // Only inner spaces remain here, since the ends were trimmed.
        if (pwd.contains(" ")) {
            ToastUtils.showLongToast("密码不能包含空格！");
            return false;
        }
        return true;
    }

    /**
     * A captcha is 4 to 6 letters or digits; otherwise the message is shown.
     */
    public static boolean isCaptchaCodeAvailiabled(String captchaCode, String toast) {
        // matches() must cover the whole string, so "12345a7" with 7 characters fails.
        if (!TextUtils.isEmpty(captchaCode) && captchaCode.matches("[A-Za-z0-9]{4,6}")) {
            return true;
        }
        ToastUtils.showLongToast(toast);
        return false;
    }
}
