/*
 * Carries the account one app hands to another during union login: package, passId, cookie, phone
 * number and mid. buildUnionLoginModel and parseJson2Object are the only ways to fill the private
 * fields, and parseObject2Json turns a model back into JSON. Field names double as JSON keys, so
 * renaming one changes the format.
 */
package com.dalrevex.model;

import com.zendevan.library1.util.JsonUtils;

/**
 * 联合登录时兄弟应用交给本应用的账号（经 deep link 参数加密传递）
 */
public class UnionLoginModel {
    private String packageName;
    private String passId;
    private String cookie;
    private String phoneNum;
    private String mid;

    /**
     * A static factory is used because the fields have no setters; every argument is stored as
     * given, nulls included.
     */
    public static UnionLoginModel buildUnionLoginModel(String packageName, String passId, String cookie, String phoneNum, String mid) {
        UnionLoginModel model = new UnionLoginModel();
        model.packageName = packageName;
        model.passId = passId;
        model.cookie = cookie;
        model.phoneNum = phoneNum;
        model.mid = mid;
        return model;
    }

    /**
     * Relies on JsonUtils mapping keys to the private field names; a key that does not match
     * leaves that field unset.
     */
    public static UnionLoginModel parseJson2Object(String json) {
        return JsonUtils.toObj(json, UnionLoginModel.class);
    }

    /**
     * Inverse of parseJson2Object; a model written here and parsed back should yield the same
     * fields.
     */
    public static String parseObject2Json(UnionLoginModel model) {
        return JsonUtils.toJson(model);
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPassId() {
        return passId;
    }

    public String getCookie() {
        return cookie;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getMid() {
        return mid;
    }
}
