/*
 * Checks whether an account string is a phone number or an email, and builds a partly hidden
 * display form. maskAccount tries the phone shape first, then email, then a "qq用户" prefix, and
 * returns the input unchanged when none match or the split is unexpected.
 */
package com.zendevan;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.Locale;

public class AccountUtils {

    public static boolean isPhoneNumber(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        // After trimming, a value counts as a phone number when it begins with 1 and has 11
        // characters.
        String phone = account.trim();
        if (!phone.startsWith("1")) {
            return false;
        }

        if (phone.length() != 11) {
            return false;
        }

        return true;
    }

    public static boolean isEmail(String account) {
        if (TextUtils.isEmpty(account)) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(account).matches();
    }

    // 对手机号、邮箱和QQ用户名做部分隐藏
    public static String maskAccount(String account) {
        if (isPhoneNumber(account)) {
            account = account.trim();
            // Trimming again matches the text isPhoneNumber tested; the first 3 and last 4
            // characters stay, so 13812345678 becomes 138****5678.
            return account.substring(0, 3) + "****" + account.substring(account.length() - 4, account.length());
        } else if (isEmail(account)) {
            StringBuilder stringBuilder = new StringBuilder();
            String[] result = account.split("@");
            if (result.length != 2) {
                return account;
            }
            stringBuilder.append(result[0].length() < 3 ? result[0] : result[0].substring(0, 3) + "******").append("@").append(result[1]);
            return stringBuilder.toString();
        } else if (!TextUtils.isEmpty(account) && account.toLowerCase(Locale.getDefault()).startsWith("qq用户")) {
            StringBuilder stringBuilder = new StringBuilder();
            String[] result = account.split("_");
            if (result.length != 2) {
                return account;
            }
            // A tail longer than 3 keeps 3 characters plus three stars, and one longer than 6 also
            // keeps its last character: qq用户_1234567 becomes qq用户_123***7.
            stringBuilder.append(result[0]).append("_").append(result[1].length() > 3 ? result[1].substring(0, 3) + "***" :
                    result[1]).append(result[1].length() > 6 ? result[1].substring(result[1].length() - 1, result[1].length()) : "");
            return stringBuilder.toString();
        }


        return account;
    }
}
