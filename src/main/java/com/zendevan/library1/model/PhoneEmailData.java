/*
 * Holds the code and msg of a password-recovery type answer, together with the phone and email
 * taken from its data object. CheckPwdInputTypeCallback builds it through CONVERTOR.
 */
package com.zendevan.library1.model;

import org.json.JSONObject;

/**
 * Where a password can be recovered: the phone and email bound to the account, as
 * /clientapi/nFind/type answers.
 */
public class PhoneEmailData {
    public int code;
    public String msg;
    private String phone;
    private String email;

    public static final IConvertJson.IConvertModel<PhoneEmailData> CONVERTOR = new AbsConvertModel<PhoneEmailData>() {
        @Override
        public PhoneEmailData createFromJson(JSONObject json) {
            PhoneEmailData model = new PhoneEmailData();
            model.code = json.optInt("code");
            model.msg = json.optString("msg");
            JSONObject data;
            // If the data object cannot be read, an empty object stands in. The answer still
            // converts, keeps its code and msg, and phone and email come out as "".
            try {
                data = dataObject(json);
            } catch (Exception e) {
                data = new JSONObject();
            }
            model.phone = data.optString("phone");
            model.email = data.optString("email");
            return model;
        }
    };

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
