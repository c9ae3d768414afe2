// Stand-in for China Unicom's (CUCC) login SDK (com.unicom.xiaowo.login), which is not on Maven
// Central. The carrier knows the number of the phone's SIM; here that is the TelephonyManager's
// line-1 number. No number means no carrier data connection: the failure callback gets a message.
// A token is issued for that number by the carrier's gateway (the stand-in server's
// /carrier/token, through server.override when set).
// Missing app credentials fail with an IllegalArgumentException. Answers come on a worker thread.
package com.unicom.xiaowo.login;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UniAuthHelper {
    private static final String GATEWAY = "https://opencloud.wostore.example";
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
                    result.put("token", gatewayToken(number));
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

    /** A one-time token for the number, from the carrier's gateway. */
    private static String gatewayToken(String number) throws IOException, JSONException {
        String base = System.getProperty("server.override");
        try (InputStream in = new URL((TextUtils.isEmpty(base) ? GATEWAY : base) + "/carrier/token?number=" + number).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("token");
        }
    }
}
