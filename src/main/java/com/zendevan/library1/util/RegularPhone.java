package com.zendevan.library1.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class RegularPhone {
    /** Mainland mobile numbers: 11 digits starting with 1 and a second digit of 3 to 9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * "13800000000" matches. "12345678901" fails on its second digit, and 10 or 12 digits fail
     * too.
     */
    public static boolean isMobile(String phone) {
        return !TextUtils.isEmpty(phone) && MOBILE.matcher(phone).matches();
    }
}
