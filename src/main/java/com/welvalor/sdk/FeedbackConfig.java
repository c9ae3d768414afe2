package com.welvalor.sdk;

import android.text.TextUtils;

/**
 * 反馈接口用到的配置：appId、密钥（FeedbackBuilder.setAppCredentials 写入）与用户 passid
 */
public class FeedbackConfig {
    private static final FeedbackConfig INSTANCE = new FeedbackConfig();

    /**
     * volatile makes values written through the builder visible to whichever thread later builds a
     * request.
     */
    private volatile String appId;
    private volatile String secretKey;
    private volatile String passId;

    private FeedbackConfig() {
    }

    public static FeedbackConfig getInstance() {
        return INSTANCE;
    }

    /**
     * appId 与密钥都有时才可请求
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(secretKey);
    }

    public String getAppId() {
        return appId;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * 未登录时为 null，请求里不带 passid
     */
    public String getPassId() {
        return passId;
    }

    void setAppCredentials(String appId, String secretKey) {
        this.appId = appId;
        this.secretKey = secretKey;
    }

    void setPassId(String passId) {
        // An empty passid is stored as null, so getPassId is either null or non-empty.
        this.passId = TextUtils.isEmpty(passId) ? null : passId;
    }
}
