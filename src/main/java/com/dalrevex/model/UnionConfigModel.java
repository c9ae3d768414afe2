/*
 * Holds the union login config that parseJson2Object fills from JSON through JsonUtils. verifyList
 * pairs each allowed package name with a sign value. PullModel is a separate immutable value
 * describing an app by name, package, sign and version code, and it is built only through its
 * constructor.
 */
package com.dalrevex.model;

import com.zendevan.library1.util.JsonUtils;

import java.util.List;

/**
 * 云端下发的联合登录配置：可信的兄弟应用（包名与签名摘要）
 */
public class UnionConfigModel {
    private List<VerifyModel> verifyList;

    /**
     * The JSON keys must match the field names verifyList, packageName and sign for JsonUtils to
     * fill them.
     */
    public static UnionConfigModel parseJson2Object(String json) {
        return JsonUtils.toObj(json, UnionConfigModel.class);
    }

    public List<VerifyModel> getVerifyList() {
        return verifyList;
    }

    /**
     * Fields have no setters, so instances are filled only by the JSON parse.
     */
    public static class VerifyModel {
        private String packageName;
        private String sign;

        public String getPackageName() {
            return packageName;
        }

        public String getSign() {
            return sign;
        }
    }

    /**
     * 可拉起的兄弟应用
     */
    public static class PullModel {
        private final String appName;
        private final String packageName;
        private final String sign;
        private final int versionCode;

        public PullModel(String appName, String packageName, String sign, int versionCode) {
            this.appName = appName;
            this.packageName = packageName;
            this.sign = sign;
            this.versionCode = versionCode;
        }
    }
}
