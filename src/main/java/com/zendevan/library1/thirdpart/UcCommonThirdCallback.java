package com.zendevan.library1.thirdpart;

/**
 * A ThirdPartLoginCallback that remembers which platform ("qq", "weixin") it serves.
 */
public abstract class UcCommonThirdCallback implements ThirdPartLoginCallback {
    /**
     * Stays null until setLoginType is called.
     */
    private String loginType;

    /**
     * Returns this so the type can be set where the callback is created.
     */
    public UcCommonThirdCallback setLoginType(String loginType) {
        this.loginType = loginType;
        return this;
    }

    public String getLoginType() {
        return loginType;
    }
}
