/*
 * Builds the parameter map of each account-server call as plain name/value pairs, hashing
 * passwords with MD5Utils and encrypting phone numbers with AesEncrypter where a call needs it.
 * The maps carry no signature; the request builder adds it. Some calls take the project id from
 * their caller, others always use UserCenterConfig.MID.
 */
package com.zendevan.library1.network;

import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.util.AesEncrypter;
import com.zendevan.library1.util.MD5Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Parameter maps of the account server's calls. Older calls send their fields as given
 * (passwords as MD5); the "n" generation sends phone numbers AES-encrypted and is signed by
 * UserCenterRequest.Builder.addParamsOrderV2.
 */
public class UserCenterAPI {

    /**
     * Reads the arguments as name, value, name, value. With an odd count the last name is dropped:
     * map("a", "1", "b") gives {a=1}. A repeated name keeps its later value, and null values are
     * stored as they are. The HashMap keeps no order.
     */
    private static Map<String, String> map(String... pairs) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    public static Map<String, String> autoAuthorize(String token, String account, String password) {
        // The password is passed as given and is not hashed here, unlike in regPhone or password.
        return map("token", token, "account", account, "password", password);
    }

    public static Map<String, String> emailEdit(String projectId, String email, String smsCode) {
        return map("mid", projectId, "email", email, "verifyCode", smsCode);
    }

    public static Map<String, String> emailCheckVerifyCode(String projectId, String verifyCode) {
        return map("mid", projectId, "verifyCode", verifyCode);
    }

    public static Map<String, String> emailSendEditCode(String projectId, String email, String verifyCode, String source) {
        // source goes out under the name "from".
        return map("mid", projectId, "email", email, "verifyCode", verifyCode, "from", source);
    }

    public static Map<String, String> emailSendVerifyCode(String projectId) {
        return map("mid", projectId);
    }

    public static Map<String, String> emailBind(String projectId, String email, String smsCode) {
        return map("mid", projectId, "email", email, "verifyCode", smsCode);
    }

    public static Map<String, String> emailSendBindCode(String projectId, String email) {
        return map("mid", projectId, "email", email);
    }

    public static Map<String, String> phoneBind(String projectId, String phone, String verifyCode) {
        // Phone numbers in this older group go out in clear. Only the phoneNumber, verifyPhone and
        // data-based calls further down carry encrypted values.
        return map("mid", projectId, "phone", phone, "verifyCode", verifyCode);
    }

    public static Map<String, String> phoneSendBindCode(String projectId, String phone) {
        return map("mid", projectId, "phone", phone);
    }

    public static Map<String, String> phoneEdit(String projectId, String phone, String verifyCode) {
        return map("mid", projectId, "phone", phone, "verifyCode", verifyCode);
    }

    public static Map<String, String> phoneSendEditCode(String projectId, String phone, String verifyCode) {
        // Builds the same map as phoneEdit and phoneCheckRegCode.
        return map("mid", projectId, "phone", phone, "verifyCode", verifyCode);
    }

    public static Map<String, String> phoneCheckVerifyCode(String projectId, String smsCode) {
        return map("mid", projectId, "verifyCode", smsCode);
    }

    public static Map<String, String> phoneCheckRegCode(String projectId, String phone, String verifyCode) {
        return map("mid", projectId, "phone", phone, "verifyCode", verifyCode);
    }

    public static Map<String, String> phoneSendVerifyCode(String projectId) {
        return map("mid", projectId);
    }

    public static Map<String, String> regPhone(String projectId, String phone, String password, String verifyCode) {
        // Only the password is hashed; the phone and verifyCode are sent as given.
        return map("mid", projectId, "phone", phone, "password", MD5Utils.strMD5(password), "verifyCode", verifyCode);
    }

    public static Map<String, String> regPhoneQuick(String projectId, String phone, String verifyCode) {
        return map("mid", projectId, "phone", phone, "verifyCode", verifyCode);
    }

    /** The captcha is left out when empty. */
    public static Map<String, String> phoneSendRegCode(String projectId, String phone, String captchaCode) {
        Map<String, String> params = map("mid", projectId, "phone", phone);
        // Both null and "" leave captchaCode out of the map entirely, so the name is absent rather
        // than sent empty.
        if (captchaCode != null && !captchaCode.isEmpty()) {
            params.put("captchaCode", captchaCode);
        }
        return params;
    }

    public static Map<String, String> qqLogin(String openId, String accessToken) {
        // Uses the configured MID instead of a caller-given project id.
        return map("mid", UserCenterConfig.MID, "openId", openId, "accessToken", accessToken);
    }

    /** The password comes already hashed; the captcha is left out when empty. */
    public static Map<String, String> login(String account, String md5Password, String captchaCode) {
        // The account goes out under "username", and the password is sent exactly as given.
        Map<String, String> params = map("mid", UserCenterConfig.MID, "username", account, "password", md5Password);
        if (captchaCode != null && !captchaCode.isEmpty()) {
            params.put("captchaCode", captchaCode);
        }
        return params;
    }

    public static Map<String, String> loginPhoneMsg(String projectId, String phone, String verifyCode) {
        return map("mid", projectId, "phone", phone, "verifyCode", verifyCode);
    }

    public static Map<String, String> phoneStatus(String projectId, String phone) {
        return map("mid", projectId, "phone", phone);
    }

    public static Map<String, String> isEnableShowCaptcha(String projectId, String phone) {
        return map("mid", projectId, "phone", phone);
    }

    public static Map<String, String> password(String oldPassword, String newPassword) {
        // Both passwords are hashed here, so callers pass them in plain text.
        return map("mid", UserCenterConfig.MID, "oldPassword", MD5Utils.strMD5(oldPassword),
                "password", MD5Utils.strMD5(newPassword));
    }

    public static Map<String, String> pwdFind(String from, String code, String newPassword) {
        // from is passed through unchanged. Only the new password is hashed.
        return map("mid", UserCenterConfig.MID, "from", from, "verifyCode", code, "password", MD5Utils.strMD5(newPassword));
    }

    public static Map<String, String> findPwdType(String account, String captchaCode) {
        // Unlike login, captchaCode is always put in the map, even when it is null or empty.
        return map("mid", UserCenterConfig.MID, "username", account, "captchaCode", captchaCode);
    }

    public static Map<String, String> pwdFindCheckCode(String from, String code) {
        return map("mid", UserCenterConfig.MID, "from", from, "verifyCode", code);
    }

    public static Map<String, String> pwdFindSendCode(String from) {
        return map("mid", UserCenterConfig.MID, "from", from);
    }

    public static Map<String, String> setPassword(String password) {
        // Hashes the password before it is sent.
        return map("mid", UserCenterConfig.MID, "password", MD5Utils.strMD5(password));
    }

    public static Map<String, String> getPhoneLoginSendCodeParams(String phone) {
        // The phone is AES-encrypted and goes out under "phoneNumber", not the older "phone".
        return map("mid", UserCenterConfig.MID, "phoneNumber", AesEncrypter.encrypt(phone));
    }

    public static Map<String, String> getPhoneLoginParams(String phone, String verifyCode) {
        return map("mid", UserCenterConfig.MID, "phoneNumber", AesEncrypter.encrypt(phone), "verifyCode", verifyCode);
    }

    /** One-key login: the platform ("shanyan") and the carrier's token. */
    public static Map<String, String> getFastVerifyLoginParams(String platform, String token) {
        // The platform travels under "act", as it does in getThirdPartLoginParams.
        return map("mid", UserCenterConfig.MID, "act", platform, "accessToken", token);
    }

    /** platform is "qq" or "weixin". */
    public static Map<String, String> getThirdPartLoginParams(String platform, String openId, String accessToken) {
        return map("mid", UserCenterConfig.MID, "act", platform, "openId", openId, "accessToken", accessToken);
    }

    public static Map<String, String> getFastVerifyBindParams(String verifyPhone, String phone, String token) {
        // Both numbers are encrypted; the carrier token is sent as given.
        return map("mid", UserCenterConfig.MID, "verifyPhone", AesEncrypter.encrypt(verifyPhone),
                "phoneNumber", AesEncrypter.encrypt(phone), "accessToken", token);
    }

    public static Map<String, String> getUnionLoginAppConfig(String packageName, String sourcePackageName) {
        // The only map here without a mid.
        return map("packageName", packageName, "sourcePackageName", sourcePackageName);
    }

    /** encryptedData is the AES of the source app's login cookie value. */
    public static Map<String, String> unionlogin(String projectId, String sourceProjectId, String encryptedData) {
        // encryptedData is passed through untouched; this method does no encryption itself.
        return map("mid", projectId, "sourceMid", sourceProjectId, "data", encryptedData);
    }

    public static Map<String, String> getFTokenParams(String projectId, String loginVersion, String versionCode) {
        // Carries the version strings exactly as the caller formats them.
        return map("mid", projectId, "loginVersion", loginVersion, "versionCode", versionCode);
    }
}
