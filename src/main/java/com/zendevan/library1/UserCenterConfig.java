package com.zendevan.library1;

import android.content.Context;
import android.text.TextUtils;

import com.zendevan.library1.model.UcLoginType;
import com.zendevan.library1.util.DataUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide settings of the user centre: the app's ids and keys (written by
 * UserCenterSDK.init), the login state, and the switches from the host and the cloud config.
 */
public class UserCenterConfig {

    /** Project id of the app at the account server, sent as "mid". */
    public static String MID = "";
    /** Key of the request signature (HttpParamsUtils.buildSign). */
    public static String UCKey = "";
    public static String SDK_VERSION = "";
    public static String CHANNEL = "";
    public static String PACKAGE_NAME = "";
    /**
     * Empty means QQ login is not configured (isQQConfigEnable).
     */
    public static String QQ_APP_ID = "";
    /**
     * Empty means WeChat login is not configured; WXEntryActivity creates its API object with this
     * id.
     */
    public static String WECHAT_APP_ID = "";
    public static String sAliPhoneAuthSecret = "";

    /** Login cookie of the current user, "I=..."; "" when signed out. */
    public static String cookie = "";
    /**
     * Kept apart from cookie; nothing shown here keeps the two in step.
     */
    public static boolean isUserLogin = false;

    public static boolean unionLoginEnable = false;
    public static boolean quietLoginEnable = false;
    public static boolean fastVerifyEnable = false;
    /** Set when the one-key login SDK failed to initialise; one-key login is then skipped. */
    public static boolean fastVerifyError = false;
    public static boolean needPermission = false;
    public static boolean protocolStatus = false;
    /** Login screens close themselves after a successful login. */
    public static boolean autoFinish = true;
    public static boolean isFastVerifyLoadingShow = false;
    /** Keep false: OKHttpClientManager then uses the platform's own TLS setup. */
    public static boolean TRUST_ALL = false;
    /** Request builders check their input (with a toast) before building. */
    public static boolean GLOBAL_ENABLE_CHECK_INPUT_PARAMS = true;

    /**
     * Null or empty means PHONE only (see getLoginType).
     */
    public static List<Enum<UcLoginType>> loginType;

    /** The login types to offer; PHONE alone when none are set. */
    public static List<Enum<UcLoginType>> getLoginType() {
        if (loginType == null || loginType.isEmpty()) {
            // A fresh list on each call, so adding to it never changes loginType. When loginType
            // is set, the stored list itself is returned, so a caller's changes reach the config.
            List<Enum<UcLoginType>> list = new ArrayList<>();
            list.add(UcLoginType.PHONE);
            return list;
        }
        return loginType;
    }

    public static boolean isFastVerifyEnable() {
        // Both are needed: the switch is on and initialisation did not fail.
        return fastVerifyEnable && !fastVerifyError;
    }

    /** One-key login can only start with the carrier SDK's secret. */
    public static boolean isFastVerifyConfigEnable() {
        return !TextUtils.isEmpty(sAliPhoneAuthSecret);
    }

    public static boolean isWeChatConfigEnable() {
        return !TextUtils.isEmpty(WECHAT_APP_ID);
    }

    public static boolean isQQConfigEnable() {
        return !TextUtils.isEmpty(QQ_APP_ID);
    }

    public static boolean isUnionLoginEnable() {
        return unionLoginEnable;
    }

    public static boolean isQuietLoginEnable() {
        return quietLoginEnable;
    }

    /** Keeps the cloud login config (JSON of LoginCloudConfigEntity) under "loginConfig". */
    public static void saveLoginConfig(Context context, String json) {
        // The text is stored as given, without checking that it is JSON.
        DataUtil.setStringToSharedPre(context, "loginConfig", json);
    }

    /** Keeps the decrypted union-login config under "unionLoginConfig". */
    public static void saveUnionLoginConfig(Context context, String json) {
        DataUtil.setStringToSharedPre(context, "unionLoginConfig", json);
    }

    /**
     * Keeps the account server's switches for this app (1 = on), as JSON under
     * "appDefaultConfig".
     */
    public static void saveAppDefaultConfig(Context context, int showCaptcha, int openCMLogin, int openWXLogin,
                                            int openQQLogin, int openUnionRegister, int openUnionLogin) {
        try {
            // Stored like {"showCaptcha":1,"openCMLogin":0,...}. Nothing is saved if building the
            // JSON fails.
            JSONObject obj = new JSONObject();
            obj.put("showCaptcha", showCaptcha);
            obj.put("openCMLogin", openCMLogin);
            obj.put("openWXLogin", openWXLogin);
            obj.put("openQQLogin", openQQLogin);
            obj.put("openUnionRegister", openUnionRegister);
            obj.put("openUnionLogin", openUnionLogin);
            DataUtil.setStringToSharedPre(context, "appDefaultConfig", obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
