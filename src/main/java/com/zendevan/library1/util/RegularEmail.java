/*
 * Validates an e-mail address against one regular expression; null or "" fails before the pattern
 * runs.
 */
package com.zendevan.library1.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class RegularEmail {
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && EMAIL.matcher(email).matches();
    }
}
