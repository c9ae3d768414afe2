// Stand-in for China Unicom's (CUCC) login SDK (com.unicom.xiaowo.login), which is not on Maven
// Central. The carrier knows the number of the phone's SIM; here that is the TelephonyManager's
// line-1 number. No number means no carrier data connection: the failure callback gets a message.
// Missing app credentials fail with an IllegalArgumentException. Answers come on a worker thread.
package com.unicom.xiaowo.login;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.UUID;

public class UniAuthHelper {
    private final Context context;

    private UniAuthHelper(Context context) {
        this.context = context;
    }

    public static UniAuthHelper getInstance(Context context) {
        return new UniAuthHelper(context.getApplicationContext());
    }

    /** {"code":0,"mobile":"138****0000"} */
    public void getLoginPhone(String appId, String appSecret, int timeout, a_2 onResult, b_2 onError) {
        answer(appId, appSecret, timeout, onResult, onError, false);
    }

    /** {"code":0,"token":"..."} */
    public void getLoginToken(String appId, String appSecret, int timeout, a_2 onResult, b_2 onError) {
        answer(appId, appSecret, timeout, onResult, onError, true);
    }

    private void answer(String appId, String appSecret, int timeout, a_2 onResult, b_2 onError, boolean token) {
        String number = simNumber();
        new Thread(() -> {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret)) {
                onError.a("app id or secret missing", new IllegalArgumentException("appId=" + appId));
                return;
            }
            if (TextUtils.isEmpty(number)) {
                onError.a("no CUCC data connection (" + timeout + " ms)");
                return;
            }
            try {
                JSONObject result = new JSONObject().put("code", 0);
                if (token) {
                    result.put("token", UUID.randomUUID().toString().replace("-", ""));
                } else {
                    result.put("mobile", number.substring(0, 3) + "****" + number.substring(number.length() - 4));
                }
                onResult.a(result.toString());
            } catch (Exception e) {
                onError.a(e.getMessage(), e);
            }
        }, "cucc-auth").start();
    }

    private String simNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm == null ? null : tm.getLine1Number();
            if (number == null) {
                return null;
            }
            number = number.replaceAll("[^0-9]", "");
            return number.length() >= 11 ? number.substring(number.length() - 11) : null;
        } catch (SecurityException e) {
            return null;
        }
    }
}
