// Stand-in for China Mobile's (CMCC) number-authentication SDK (com.cmic.sso.sdk.auth), which is
// not on Maven Central. The carrier knows the number of the phone's SIM; here that is the
// TelephonyManager's line-1 number. No number means no carrier data connection, and requests
// fail. A token is issued for that number by the carrier's gateway (the stand-in server's
// /carrier/token, through server.override when set). Answers come on a worker thread.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class AuthnHelper {
    private static final String GATEWAY = "https://wap.cmpassport.example";
    private final Context context;
    private long overTime = 8000;

    private AuthnHelper(Context context) {
        this.context = context;
    }

    public static AuthnHelper getInstance(Context context) {
        return new AuthnHelper(context.getApplicationContext());
    }

    public void setOverTime(long overTime) {
        this.overTime = overTime;
    }

    /** The SIM's number masked, as securityphone. */
    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        answer(appId, appKey, listener, false);
    }

    /** A one-time token for the SIM's number. */
    public void loginAuth(String appId, String appKey, TokenListener listener) {
        answer(appId, appKey, listener, true);
    }

    private void answer(String appId, String appKey, TokenListener listener, boolean token) {
        String number = simNumber();
        new Thread(() -> {
            JSONObject result = new JSONObject();
            try {
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                    result.put("resultCode", "2").put("desc", "appid or appkey missing");
                } else if (TextUtils.isEmpty(number)) {
                    result.put("resultCode", "1").put("desc", "no CMCC data connection (" + overTime + " ms)");
                } else if (token) {
                    result.put("resultCode", "0").put("token", gatewayToken(number));
                } else {
                    result.put("resultCode", "0").put("securityphone",
                            number.substring(0, 3) + "****" + number.substring(number.length() - 4));
                }
            } catch (IOException | JSONException e) {
                // the gateway is unreachable, or its answer has no token
                result = new JSONObject(Map.of("resultCode", "1", "desc", "gateway: " + e.getMessage()));
            }
            listener.onGetTokenComplete(result);
        }, "cmcc-auth").start();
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
