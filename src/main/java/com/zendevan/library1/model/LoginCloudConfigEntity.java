/*
 * Holds the login configuration fetched from the cloud and turns its list of login-type names into
 * UcLoginType values, with PHONE's name always added to the names first. Plain getters and setters
 * carry the flags and the refresh time, and two setters return the entity so calls can be chained.
 * getLoginType rebuilds loginTypeEnum from loginType on every call. localSaveTimeStamp stays at
 * DEFAULT_TIME_STAMP until a caller records a save time.
 */
package com.zendevan.library1.model;

import android.text.TextUtils;

import com.zendevan.library1.util.ListDuplicateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LoginCloudConfigEntity implements Serializable {

    /**
     * Value of localSaveTimeStamp until setLocalSaveTimeStamp is called, so a caller can tell an
     * entity that was never stamped from one that was.
     */
    public final static long DEFAULT_TIME_STAMP = -1;

    private boolean isNeedShanyan;
    private boolean isQuietLogin;
    private boolean isUnionLogin;
    private boolean protocolStatus;
    private long refreshTime;

    private String  unionLoginConfig;

    private List<String> loginType;

    // Derived from loginType on each getLoginType(); not saved with the JSON copy.
    private transient List<Enum<UcLoginType>> loginTypeEnum;

    private long localSaveTimeStamp = DEFAULT_TIME_STAMP;

    public long getLocalSaveTimeStamp() {
        return localSaveTimeStamp;
    }

    /**
     * Java deserialization of this Serializable class skips this constructor and leaves the
     * transient loginTypeEnum null, which is why getLoginType checks it for null.
     */
    public LoginCloudConfigEntity() {
        loginTypeEnum = new ArrayList<>();
    }

    /**
     * Maps each stored name to every UcLoginType whose getTypeName equals it, skips names that
     * match none, then passes the list through ListDuplicateUtils.removeDuplicate. The list handed
     * over is the loginTypeEnum field itself, cleared and refilled on the next call. Example: if
     * loginType holds only one unknown name, PHONE's name is appended, so the result is just
     * PHONE.
     */
    public List<Enum<UcLoginType>> getLoginType() {
        try {
            //为防止loginTyp类型没有手机登录，重置
            if (loginType == null) {
                loginType = new ArrayList<>();
                loginType.add(UcLoginType.PHONE.getTypeName());
            } else if (!loginType.contains(UcLoginType.PHONE.getTypeName())) {
                loginType.add(UcLoginType.PHONE.getTypeName());
            }
            // Null after Java deserialization, because the field is transient.
            if (loginTypeEnum == null) {
                loginTypeEnum = new ArrayList<>();
            } else {
                loginTypeEnum.clear();
            }
            // The inner loop tests every enum constant, so one name adds more than one constant if
            // several share a type name.
            for (String type : this.loginType) {
                UcLoginType[] values = UcLoginType.values();
                for (UcLoginType ucLoginType : values) {
                    if (TextUtils.equals(ucLoginType.getTypeName(), type)) {
                        loginTypeEnum.add(ucLoginType);
                    }
                }
            }
            if (loginTypeEnum.size() == 0) {
                loginTypeEnum.add(UcLoginType.PHONE);
            }
            return ListDuplicateUtils.removeDuplicate(loginTypeEnum);
        } catch (Exception e) {
            List<Enum<UcLoginType>> list = new ArrayList<>();
            list.add(UcLoginType.PHONE);
            return list;
        }
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    public String getUnionLoginConfig() {
        return unionLoginConfig;
    }

    public boolean isNeedShanyan() {
        return isNeedShanyan;
    }

    public boolean isProtocolStatus() {
        return protocolStatus;
    }

    public boolean isQuietLogin() {
        return isQuietLogin;
    }

    public void setIsUnionLogin(boolean isUnionLogin) {
        this.isUnionLogin = isUnionLogin;
    }

    public LoginCloudConfigEntity setLocalSaveTimeStamp(long localSaveTimeStamp) {
        this.localSaveTimeStamp = localSaveTimeStamp;
        return this;
    }

    public void setLoginType(List<String> loginType) {
        this.loginType = loginType;
        if (loginType != null && loginType.size() > 0) {
        }
    }

    public LoginCloudConfigEntity setNeedShanyan(boolean needShanyan) {
        isNeedShanyan = needShanyan;
        return this;
    }

    public void setProtocolStatus(boolean protocolStatus) {
        this.protocolStatus = protocolStatus;
    }

    public void setQuietLogin(boolean quietLogin) {
        isQuietLogin = quietLogin;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void setUnionLoginConfig(String unionLoginConfig) {
        this.unionLoginConfig = unionLoginConfig;
    }

    @Override
    public String toString() {
        // Leaves out isQuietLogin, protocolStatus and unionLoginConfig.
        return "LoginCloudConfigEntity{" +
            "isNeedShanyan=" + isNeedShanyan +
            ", isUnionLogin=" + isUnionLogin +
            ", refreshTime=" + refreshTime +
            ", loginType=" + loginType +
            ", localSaveTimeStamp=" + localSaveTimeStamp +
            '}';
    }

    /**
     * Reads isUnionLogin, which has a setter but no is-getter of its own.
     */
    public boolean unionLoginEnable() {
        return isUnionLogin;
    }
}
