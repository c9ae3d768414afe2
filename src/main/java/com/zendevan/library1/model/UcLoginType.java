package com.zendevan.library1.model;

/**
 * The ways to log in. The type names are the ones the cloud config lists under "loginType".
 */
public enum UcLoginType {
    /**
     * Keep each string equal to the config entry; the constant name is not what the config lists.
     */
    PHONE("phone"),
    PASSWORD("password"),
    WX("wx"),
    QQ("qq");

    private final String typeName;

    UcLoginType(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeName() {
        return typeName;
    }
}
