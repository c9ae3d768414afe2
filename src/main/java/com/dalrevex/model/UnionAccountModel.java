/*
 * Immutable record for one shared account as held by UnionAccountStore. The cookie held here is
 * plain text; the store encrypts it only when writing and decrypts it when reading. saveTime is
 * the millisecond timestamp taken when the account was stored. md5PhoneNum is a static helper that
 * hashes a number through MD5Utils, independent of any instance.
 */
package com.dalrevex.model;

import com.zendevan.library1.util.MD5Utils;

/**
 * 兄弟应用间共享的一个登录账号：所属应用的包名与项目标识、手机号、passId、cookie、保存时间（毫秒）
 */
public class UnionAccountModel {
    private String packageName;
    private String mid;
    private String phoneNum;
    private String passId;
    private String cookie;
    private long saveTime;

    public UnionAccountModel(String packageName, String mid, String phoneNum, String passId, String cookie, long saveTime) {
        this.packageName = packageName;
        this.mid = mid;
        this.phoneNum = phoneNum;
        this.passId = passId;
        this.cookie = cookie;
        this.saveTime = saveTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getMid() {
        return mid;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getPassId() {
        return passId;
    }

    public String getCookie() {
        return cookie;
    }

    public long getSaveTime() {
        return saveTime;
    }

    /**
     * Works on any phone number, not just this model's; the result is whatever MD5Utils.strMD5
     * returns for it.
     */
    public static String md5PhoneNum(String phoneNum) {
        return MD5Utils.strMD5(phoneNum);
    }
}
