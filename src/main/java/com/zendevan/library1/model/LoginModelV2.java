package com.zendevan.library1.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Answer of the login and send-code calls of the "n" generation.
 */
public class LoginModelV2 {
    public int code;
    public String msg;
    /** "I=..." when the call logged the user in, else "". */
    public String cookie;
    /** PHPSESSID pair from the answer's Set-Cookie header, else "". */
    public String sessionId;
    /** 1 an existing account logged in, 2 a new account was made. */
    public int loginType;
    /** Non-empty when a third-party login must first bind a phone ("phone" or "shanyan"). */
    public String bindPhone;
    /** Opaque token of a pending third-party login, sent back as pushData when binding. */
    public String info;

    public static final IConvertJson.IConvertModel<LoginModelV2> CONVERTOR = new AbsConvertModel<LoginModelV2>() {
        @Override
        public LoginModelV2 createFromJson(JSONObject json) {
            LoginModelV2 model = new LoginModelV2();
            model.code = json.optInt("code");
            model.msg = json.optString("msg");
            JSONObject data;
            // Data that is not an object or object text is treated as empty, so code and msg still
            // reach the caller instead of an error.
            try {
                data = dataObject(json);
            } catch (Exception e) {
                data = new JSONObject();
            }
            String i = data.optString("I");
            // The pair is built ready to send, e.g. I "abc" gives "I=abc".
            model.cookie = TextUtils.isEmpty(i) ? "" : "I=" + i;
            // A missing loginType reads as 0, neither of the documented values.
            model.loginType = data.optInt("loginType");
            model.bindPhone = data.optString("bindPhone");
            model.info = data.optString("info");
            // The body holds no cookie; ThirdPartLoginResultCallback fills this from the
            // Set-Cookie header after conversion.
            model.sessionId = "";
            return model;
        }
    };

    public boolean isSuccess() {
        return code == 200;
    }

    @Override
    public String toString() {
        return "LoginModelV2{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", cookie='" + cookie + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", loginType=" + loginType +
                ", bindPhone='" + bindPhone + '\'' +
                ", info='" + info + '\'' +
                '}';
    }
}
