/*
 * Holds an account's id, name, phone, email and bind flags, read from the data text of a user-info
 * answer. The answer's code and msg are kept alongside; UserCallback copies them in after
 * getUserInfo returns.
 */
package com.zendevan.library1.model;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * The account as /clientapi/user/info describes it, plus the answer's code and msg.
 */
public class User {
    public int code;
    public String msg;

    private long uid;
    private String username;
    private String phone;
    private String email;
    private boolean bindPhone;
    private boolean bindEmail;

    /**
     * Reads the "data" object of a user-info answer. Empty or malformed text gives null.
     */
    public static User getUserInfo(String dataJson) {
        if (TextUtils.isEmpty(dataJson)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(dataJson);
            User user = new User();
            // A field missing from the object takes the optX default: 0 for uid, "" for the
            // strings and false for both bind flags. A partial object therefore still yields a
            // User.
            user.uid = obj.optLong("uid");
            user.username = obj.optString("username");
            user.phone = obj.optString("phone");
            user.email = obj.optString("email");
            user.bindPhone = obj.optBoolean("bindPhone");
            user.bindEmail = obj.optBoolean("bindEmail");
            return user;
        } catch (Exception e) {
            return null;
        }
    }

    public long getId() {
        return uid;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }

    public boolean isBindEmail() {
        return bindEmail;
    }

    @Override
    public String toString() {
        return "User{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", uid=" + uid +
                ", username='" + username + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", bindPhone=" + bindPhone +
                ", bindEmail=" + bindEmail +
                '}';
    }
}
