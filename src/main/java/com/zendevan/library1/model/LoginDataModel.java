/*
 * Reads an account-server answer into code, msg and data, keeping data as plain text whatever its
 * JSON type, so callers can parse or decrypt it themselves.
 */
package com.zendevan.library1.model;

import org.json.JSONObject;

/**
 * An answer whose "data" is kept as raw text (a JSON text or an encrypted string).
 */
public class LoginDataModel {
    public int code;
    public String msg;
    public String data;

    public static final IConvertJson.IConvertModel<LoginDataModel> CONVERTOR = new AbsConvertModel<LoginDataModel>() {
        @Override
        public LoginDataModel createFromJson(JSONObject json) {
            LoginDataModel model = new LoginDataModel();
            model.code = json.optInt("code");
            model.msg = json.optString("msg");
            Object data = json.opt("data");
            // A missing or JSON-null data becomes "". Anything else becomes its string form: a
            // nested object becomes its JSON text, and the number 5 becomes "5".
            model.data = data == null || data == JSONObject.NULL ? "" : String.valueOf(data);
            return model;
        }
    };

    @Override
    public String toString() {
        return "LoginDataModel{code=" + code + ", msg='" + msg + "', data='" + data + "'}";
    }
}
