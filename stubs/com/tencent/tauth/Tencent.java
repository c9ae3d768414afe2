// Stand-in for the QQ Connect SDK's entry (com.tencent.tauth.Tencent), which is not on Maven
// Central. No QQ app runs here: login answers as QQ does once the user has approved, with the
// access token of this phone's QQ session for the app id. The session is kept in the app's
// SharedPreferences until logout, so logging in again after a logout gives a new token.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.security.SecureRandom;

public class Tencent {
    /** Request code of the login activity, whose result onActivityResultData reads. */
    private static final int REQUEST_LOGIN = 11101;
    /** Extra of a login activity result holding the JSON answer. */
    private static final String KEY_RESPONSE = "key_response";

    private static final SecureRandom RANDOM = new SecureRandom();

    private final String appId;
    private final SharedPreferences prefs;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.prefs = context.getSharedPreferences("tencent_qq_session", Context.MODE_PRIVATE);
    }

    public static Tencent createInstance(String appId, Context context) {
        if (appId == null || context == null) {
            return null;
        }
        return new Tencent(appId, context);
    }

    /** Answers the listener with {"ret":0,"openid","access_token","expires_in"}. */
    public int login(Activity activity, String scope, IUiListener listener) {
        if (listener == null) {
            return -1;
        }
        if (appId.isEmpty() || activity == null) {
            listener.onError(new UiError(-6, "invalid app id or activity", "appId=" + appId));
            return -1;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("ret", 0);
            result.put("openid", session("openid_", 32));
            result.put("access_token", session("token_", 32));
            result.put("expires_in", 7776000);
            listener.onComplete(result);
        } catch (Exception e) {
            listener.onError(new UiError(-4, e.getMessage(), String.valueOf(e)));
        }
        return 0;
    }

    /** Ends this phone's QQ session for the app: the next login gets a new token. */
    public void logout(Context context) {
        prefs.edit().remove("openid_" + appId).remove("token_" + appId).apply();
    }

    /**
     * Hands a login activity result to the listener: the JSON in KEY_RESPONSE, or a cancel.
     * Returns false for other request codes and results without an answer.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (response == null) {
            return false;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (Exception e) {
            listener.onError(new UiError(-4, "bad response", response));
        }
        return true;
    }

    private String session(String key, int length) {
        String value = prefs.getString(key + appId, null);
        if (value == null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; i++) {
                sb.append(Integer.toHexString(RANDOM.nextInt(16)).toUpperCase());
            }
            value = sb.toString();
            prefs.edit().putString(key + appId, value).apply();
        }
        return value;
    }
}
