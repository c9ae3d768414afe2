/*
 * Keeps the app's single logged-in user in memory and in the default preferences file, and
 * connects it to UserCenterSDK. init restores any saved user first and passes that user's cookie,
 * pass id and phone into the SDK config. login (the login screen) and loginInBackground (silent
 * login) both report success through SDK callbacks. On success each path applies the pass id to
 * the analytics and diagnostics helpers, saves the user and updates the SDK account.
 * markLoginExpired can cancel a pending background result, and logout clears memory, preferences
 * and the SDK account.
 */
package com.galdetix.proverb.lib.user;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galdetix.proverb.lib.AppInitializer;
import com.galdetix.proverb.lib.UrlConstants;
import com.galdetix.proverb.lib.analytics.StatisticManager;
import com.galdetix.proverb.lib.business.SdkManager;
import com.galdetix.proverb.lib.feedback.DiagnosticsLogger;
import com.galdetix.proverb.lib.trrs.TrrsReporter;
import com.galdetix.proverb.lib.utils.AppInfo;
import com.galdetix.proverb.lib.utils.LogUtils;
import com.galdetix.proverb.lib.utils.SPUtils;
import com.dalrevex.callback.ILoginInBackgroundCallBack;
import com.zendevan.UcInitCallBack;
import com.zendevan.UserCenterSDK;
import com.zendevan.callback.ILoginCallBack;
import com.zendevan.config.UcDefaultConfig;
import com.zendevan.library1.model.User;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {
    /**
     * Preferences key under which saveUser writes the JSON from UserInfo.toString and restoreUser
     * reads it back.
     */
    private static final String USER_SP_KEY = "KEY_SP_USER";
    /**
     * Null means logged out. It is set by restoreUser or saveUser and cleared by logout, and
     * isLoggedIn looks only at this field.
     */
    private static UserInfo currentUser;
    /**
     * Set by markLoginExpired and cleared at the start of every loginInBackground; a background
     * success that arrives while it is true is dropped.
     */
    private static boolean loginExpired;

    /**
     * Gives the same pass id to SdkManager, the statistics helper and the diagnostics logger, so
     * all three record the same user; it runs on restore and after each successful login.
     */
    private static void applyUserId(String passId) {
        SdkManager.updateLoginInfo(AppInitializer.application, passId);
        StatisticManager.setUserId(passId);
        DiagnosticsLogger.setUserId(passId);
    }

    @SuppressWarnings("all")
    public static void init() {
        // With no application context neither preferences nor the SDK can be reached, so init
        // returns and the SDK stays uninitialised.
        if (AppInitializer.application == null) {
            return;
        }
        // The restore has to run before the config is built so the saved cookie, pass id and phone
        // reach setUserInfo; with nothing saved all three stay empty strings.
        restoreUser();
        String userCookie = "";
        String passId = "";
        String phone = "";
        if (currentUser != null) {
            userCookie = currentUser.cookie;
            passId = currentUser.passId;
            phone = currentUser.phone;
        }
        UcDefaultConfig.UiOption uiConfig = new UcDefaultConfig.UiOption()
                .setButtonTextColor(Color.WHITE)
                .setButtonResName("bg_proverb_user_login")
                .setIconResName("ic_launcher")
                .setNeedLoginBackIcon(true)
                .setPhoneNumColor(Color.parseColor("#222222"))
                .setTitleAlignLeft(false);
        UcDefaultConfig config = new UcDefaultConfig()
                .setUiOptions(uiConfig)
                .setUserInfo(userCookie, passId, phone)
                .setUnionLoginRules(buildUnionLoginRules())
                .setAppChannel(AppInfo.getChannel(AppInitializer.application))
                .setLogEnable(false)
                .setUnionLoginEnable(true)
                .setQuietLoginEnable(true)
                .setFastVerifyEnable(true)
                .setNeedRequestPermission(true)
                .setAutoRequest(true);
        // Both init callbacks are empty, so an init failure or a refused permission is not acted
        // on here, and init returns without waiting for the result.
        UserCenterSDK.getInstance().init(AppInitializer.application, config, new UcInitCallBack() {
            @Override
            public void initResult(int initState, String failMessage) {
            }

            @Override
            public void permissionRefused() {
            }
        });
    }

    /**
     * Builds a new map on every call, from package names to fixed string values, for
     * setUnionLoginRules; two of the keys map to the same value.
     */
    private static HashMap<String, String> buildUnionLoginRules() {
        HashMap<String, String> map = new HashMap<>();
        map.put("com.browser2345", "293c582082032d5b79591d35e8794f06");
        map.put("com.startinghandak", "82ffd9f30e1b2ed38369934b02d4c74c");
        map.put("com.tianqi2345", "aee55fd872283b695b8c095d1916bf26");
        map.put("com.calendar2345", "a28e26f208827e62d920ddb2c5bf2f77");
        map.put("com.market2345", "d1b654f03a478d71bd7431c2f20b28f1");
        map.put("com.search2345", "293c582082032d5b79591d35e8794f06");
        map.put("com.planet.light2345", "560d9ef79d727d0b34a8839e61c2d76d");
        return map;
    }

    private static void restoreUser() {
        String userInfoStr = SPUtils.getString(USER_SP_KEY);
        // SPUtils.getString returns "" for a missing key, so a first launch or a logout leaves
        // currentUser null.
        if (TextUtils.isEmpty(userInfoStr)) {
            return;
        }
        // On malformed JSON the constructor throws before currentUser is assigned, so the user
        // stays null and only a stack trace is printed.
        try {
            JSONObject jsonObject = new JSONObject(userInfoStr);
            currentUser = new UserInfo();
            // optString gives "" for a missing key, so partial JSON still yields a logged-in user
            // with empty fields, and applyUserId still runs with that pass id.
            currentUser.cookie = jsonObject.optString("cookie");
            currentUser.passId = jsonObject.optString("passId");
            currentUser.phone = jsonObject.optString("phone");
            applyUserId(currentUser.passId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True as soon as a user has been restored or saved; it does not check whether the stored
     * cookie is still accepted.
     */
    public static boolean isLoggedIn() {
        return currentUser != null;
    }

    public static void loginInBackground() {
        // Cleared before the request starts, so only a markLoginExpired call made after this point
        // cancels this attempt.
        loginExpired = false;
        UserCenterSDK.getInstance().loginInBackground(AppInitializer.application, new ILoginInBackgroundCallBack() {
            @Override
            public void onLoginInBackgroundStart() {
                LogUtils.debug("onLoginInBackground, Start");
            }

            @Override
            public void onSuccess(String s, User user) {
                LogUtils.debug("onLoginInBackground, Success");
                // A success with an empty cookie string or a null user is ignored and leaves the
                // current user unchanged.
                if (!TextUtils.isEmpty(s) && user != null) {
                    // Login was marked expired while this request was pending, so the result is
                    // dropped without touching any state.
                    if (loginExpired) {
                        return;
                    }
                    LogUtils.debug("onLoginInBackground, Success, Not Expired");
                    String phone = user.getPhone();
                    String passId = String.valueOf(user.getId());
                    // Same order as the interactive path: the ids are applied, the user is saved,
                    // and then the SDK account is updated with phone, pass id and cookie.
                    updateUserId(passId);
                    saveUser(s, passId, phone);
                    UserCenterSDK.getInstance().updateAccount(phone, passId, s);
                }
            }

            @Override
            public void onError() {
                LogUtils.debug("onLoginInBackground, Error");
            }

            @Override
            public void onTimeOut() {
                LogUtils.debug("onLoginInBackground, TimeOut");
            }
        });
    }

    /**
     * Memory is cleared first so isLoggedIn turns false at once, and the stored JSON is removed so
     * the next init restores nothing.
     */
    public static void logout() {
        currentUser = null;
        SPUtils.removeKey(USER_SP_KEY);
        UserCenterSDK.getInstance().removeAccount();
    }

    /**
     * Affects only a pending loginInBackground result; the login screen path does not read this
     * flag.
     */
    public static void markLoginExpired() {
        loginExpired = true;
    }

    static void updateUserId(String passId) {
        applyUserId(passId);
    }

    public interface UserCenterCallback {
        void onLoginSuccess();

        void onEnterUserCenter();
    }

    /**
     * Needs an initialised application; without it the login screen never opens and neither
     * callback method is called.
     */
    public static void login(final UserCenterCallback userCenterCallback) {
        if (AppInitializer.application == null) {
            return;
        }
        UserCenterSDK.getInstance().toLoginActivity(AppInitializer.application, true, new ILoginCallBack() {

            @Override
            public void onPrivacyClick(String s) {
                AppInfo.openUrl(AppInitializer.application, UrlConstants.PRIVACY_URL, false);
            }

            @Override
            public void onLoginSuccess(String s, User user, int i) {
                // The user is saved before the caller is notified, so getUser already returns the
                // new user inside onLoginSuccess; the success events are tracked after the
                // notification.
                if (!TextUtils.isEmpty(s) && user != null) {
                    String phone = user.getPhone();
                    String passId = String.valueOf(user.getId());
                    updateUserId(passId);
                    saveUser(s, passId, phone);
                    if (userCenterCallback != null) {
                        userCenterCallback.onLoginSuccess();
                    }
                    StatisticManager.trackEvent("login_success");
                    TrrsReporter.report("login_success");
                    UserCenterSDK.getInstance().updateAccount(phone, passId, s);
                }
            }

            @Override
            public void toFinishHostActivity() {
                if (userCenterCallback != null) {
                    userCenterCallback.onEnterUserCenter();
                }
            }

            @Override
            public void onProtocolClick(String s) {
                AppInfo.openUrl(AppInitializer.application, UrlConstants.AGREEMENT_URL, false);
            }

            @Override
            public void onOperatorProtocolClick(String s, String s1) {
                AppInfo.openUrl(AppInitializer.application, s1, false);
            }
        });
    }

    public static UserInfo getUser() {
        return currentUser;
    }

    private static void saveUser(String cookie, String passId, String phone) {
        // A missing cookie or pass id leaves the previous user in place; phone may be null.
        if (TextUtils.isEmpty(cookie) || TextUtils.isEmpty(passId)) {
            return;
        }
        currentUser = new UserInfo();
        currentUser.cookie = cookie;
        currentUser.passId = passId;
        currentUser.phone = phone;
        // For cookie "c", pass id "42" and a null phone this stores
        // {"cookie":"c","passId":"42","phone":""}.
        SPUtils.putString(USER_SP_KEY, currentUser.toString());
    }

    public static class UserInfo {
        public String cookie;
        public String passId;
        public String phone;

        @Override
        public @NonNull
        String toString() {
            // Null fields are written as "", so restoreUser's optString reads back "" rather than
            // a null marker.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("cookie", cookie == null ? "" : cookie);
                jsonObject.put("passId", passId == null ? "" : passId);
                jsonObject.put("phone", phone == null ? "" : phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
    }
}
