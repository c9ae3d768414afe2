/*
 * Configures a login SDK and fronts its flows through a lazily created singleton. init validates
 * the Application and config, copies the config into static UserCenterConfig fields, then brings
 * up the manager, the union-account store, fast verify and, optionally, the cloud login config. It
 * reports 401 or 200 through UcInitCallBack. Later calls read those static flags to choose between
 * union account selection, fast verify and other login pages, and they relay results through
 * wrapper callbacks that also send statistics events. init must run first, because getContext
 * throws until the application context is stored.
 */
package com.zendevan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalrevex.callback.ILoginInBackgroundCallBack;
import com.dalrevex.callback.IUnionCallback;
import com.dalrevex.model.UnionAccountModel;
import com.dalrevex.model.UnionConfigModel;
import com.dalrevex.model.UnionLoginModel;
import com.dalrevex.ui.UnionAccountDialog;
import com.dalrevex.ui.UnionClientReciveActivity;
import com.dalrevex.usercenter.AuthorizationLauncher;
import com.dalrevex.usercenter.QuietLoginHelper;
import com.dalrevex.usercenter.UnionAccountStore;
import com.dalrevex.usercenter.UserCenterHelper;
import com.zendevan.activity.ChangeAvatorActivity;
import com.zendevan.activity.LoginVerifyCodeActivity;
import com.zendevan.activity.PwdGetByLocalActivity;
import com.zendevan.activity.UCLoginActivity;
import com.zendevan.activity.UCThirdBindPhoneActivity;
import com.zendevan.activity.UnionAccountActivity;
import com.zendevan.callback.ILoginCallBack;
import com.zendevan.callback.UserInfoRequestCallBack;
import com.zendevan.config.UcDefaultConfig;
import com.zendevan.util.PermissionUtils;
import com.zendevan.utils.ProtocolPrefs;
import com.zendevan.util.StorageUtils;
import com.zendevan.util.TimeUtils;
import com.zendevan.fastverify.AuthInterface;
import com.zendevan.fastverify.ali.AliPhoneNumberAuthActivity;
import com.zendevan.fastverify.FastVerifyManager;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.LoginCloudConfigEntity;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.OKHttpClientManager;
import com.zendevan.library1.statistics.StatisticsInitializer;
import com.zendevan.library1.statistics.UcEventListener;
import com.zendevan.library1.statistics.UcLoginStatisticsUtils;
import com.zendevan.library1.util.AesEncrypter;
import com.zendevan.library1.util.ContextUtils;
import com.zendevan.library1.util.DataUtil;
import com.zendevan.library1.util.JsonUtils;
import com.zendevan.library1.util.PackageUtils;
import com.zendevan.library1.util.SdCardUtil;
import com.zendevan.library1.util.UcLog;
import com.zendevan.listener.ImageLoaderListener;
import com.zendevan.manager.ActivityListenerRegistry;
import com.zendevan.onekey.FastVerifyInitializer;
import com.zendevan.sdk.UserCenter2345Library;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCenterSDK {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a half-built object.
     */
    private static volatile UserCenterSDK instance = null;
    private LmNoLoginToSeeCallback lmNoLoginToSeeCallback;
    private PressBackTwiceCallback pressBackTwiceCallback;
    /**
     * Application context stored by init; getContext throws while it is null, so nearly every flow
     * depends on init having run.
     */
    private Context context;
    private QqLoginCallback qqLoginCallback;
    private RegisterCallback registerCallback;
    private AutoLoginCallback autoLoginCallback;
    private LegacyCallback uploadAvatorCallback;
    private SigninCallback updateCallback;
    private SigninCallback signinCallback;
    private UcInitCallBack initCallBack;
    private ILoginCallBack mLoginCallBack;
    /**
     * Updated by the lifecycle listener registered in init; holds the last resumed activity, or
     * null once that activity is destroyed.
     */
    private Activity mTopActivity;
    private IUnionCallback mUnionCallback;
    private UcDefaultConfig.UiOption mUiOption;
    /**
     * Receivers that mUnionCallback fans each result out to. setUnionCallback replaces them all
     * with one entry, while addUnionCallback appends without checking for duplicates. Null entries
     * are skipped at dispatch.
     */
    private List<IUnionCallback> callbackReferences = new ArrayList<>(1);
    private UserInfoChangedCallback mUserInfoChangedCallback;
    /**
     * Maps package name to sign. It is first replaced by the config's rules map, then rebuilt by
     * getRules from the stored union login config.
     */
    private HashMap<String, String> mRules = new HashMap<>();
    private LegacyUserInterface mChangePasswordCallback;

    private UserCenterSDK() {

    }

    /**
     * Lazy double-checked singleton. The outer null check skips locking once the instance exists,
     * and the inner check stops two threads that both passed the outer check from each creating an
     * instance.
     */
    public static UserCenterSDK getInstance() {
        if (instance == null) {
            synchronized (UserCenterSDK.class) {
                if (instance == null) {
                    instance = new UserCenterSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Copies the host's config into the static UserCenterConfig fields. On a null config or a
     * missing mid/ucKey it reports 401 and returns false before any field is written, so the
     * earlier static values stay in place.
     */
    private boolean parseDefaultConfig(Context context, UcDefaultConfig defaultConfig) {
        if (defaultConfig == null) {
            UcLog.i("UserCenterSDK init failed , loginDefaultOption == null");
            if (initCallBack != null) {
                initCallBack.initResult(401, "UserCenterSDK init failed , loginDefaultOption == null");
            }
            return false;
        }
        UcLog.setDebug(defaultConfig.isLoggable());
        String mid = defaultConfig.getMid();
        String ucKey = defaultConfig.getUcKey();
        // If either value is empty, both mid and ucKey are re-read from the manifest meta-data, so
        // a config that sets only mid still takes both values from the manifest.
        if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(ucKey)) {
            mid = PackageUtils.getMetaData(context, "UC_MID");
            ucKey = PackageUtils.getMetaData(context, "UC_KEY");
            if (TextUtils.isEmpty(mid) || TextUtils.isEmpty(ucKey)) {
                UcLog.i("UserCenterSDK init failed , mid or ucKey == null");
                if (initCallBack != null) {
                    initCallBack.initResult(401, "UserCenterSDK init failed , mid or ucKey == null");
                }
                return false;
            }
        }
        // A missing UI option block falls back to the defaults, so mUiOption is non-null after a
        // successful parse.
        UcDefaultConfig.UiOption uiOption = defaultConfig.getUiOptions();
        if (uiOption == null) {
            uiOption = UcDefaultConfig.UiOption.createDefault();
        }
        this.mUiOption = uiOption;
        // Static fields are written only after both 401 checks pass, so a failed init leaves any
        // previous values untouched.
        UserCenterConfig.MID = mid;
        UserCenterConfig.UCKey = ucKey;
        UserCenterConfig.SDK_VERSION = "3.2.3";
        UserCenterConfig.CHANNEL = defaultConfig.getAppChannel();
        UserCenterConfig.PACKAGE_NAME = PackageUtils.getPackageName(context);
        // Each third-party id below prefers the config value and falls back to its manifest
        // meta-data key when the config value is empty.
        UserCenterConfig.QQ_APP_ID = TextUtils.isEmpty(defaultConfig.getQQAppId()) ? PackageUtils.getMetaData(context, "UC_QQ_ID") : defaultConfig.getQQAppId();
        UserCenterConfig.WECHAT_APP_ID = TextUtils.isEmpty(defaultConfig.getWeChatAppId()) ? PackageUtils.getMetaData(context, "UC_WX_ID") : defaultConfig.getWeChatAppId();
        UserCenterConfig.sAliPhoneAuthSecret = TextUtils.isEmpty(defaultConfig.getAliPhoneAuthSecret()) ? PackageUtils.getMetaData(context, "UC_ALI_SECRET") : defaultConfig.getAliPhoneAuthSecret();
        UserCenterConfig.unionLoginEnable = defaultConfig.isUnionLoginEnable();
        UserCenterConfig.quietLoginEnable = defaultConfig.isQuietLoginEnable();
        UserCenterConfig.fastVerifyEnable = defaultConfig.isFastVerifyEnable();
        UserCenterConfig.needPermission =  defaultConfig.isNeedRequestPermission();
        UserCenterConfig.loginType = defaultConfig.getLoginType();
        // Uses getContext(), the field that init stores before calling this method, rather than
        // the context parameter; calling this method before init would throw.
        UserCenterConfig.fastVerifyError = DataUtil.getBoolean(getContext(), "initSyError");
        // Replaces the whole rules map with the config's map instead of merging into the existing
        // one.
        mRules = defaultConfig.getRules();
        return true;
    }

    /**
     * Same as the three-argument init with a freshly built default config.
     */
    public void init(Application app, UcInitCallBack callBack) {
        init(app, new UcDefaultConfig(), callBack);
    }

    private void registerActivityLifecycle(Application mApplication) {
        if (mApplication == null) {
            return;
        }
        // Registered on every call with a non-null app, so calling init twice adds a second
        // listener; both listeners write the same field.
        mApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Whichever activity resumes last becomes the top activity returned by
                // getTopActivity.
                mTopActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears the field only when the destroyed activity is the current top one, so
                // destroying a background activity leaves it unchanged.
                if (mTopActivity == activity) {
                    mTopActivity = null;
                }
            }
        });
    }

    /**
     * The order of steps matters. The lifecycle listener and statistics start even if validation
     * later fails, and context and initCallBack are stored before parseDefaultConfig so its 401
     * results reach the caller's callback.
     */
    public void init(Application app, UcDefaultConfig loginDefaultConfig, UcInitCallBack callBack) {
        if (app == null) {
            UcLog.i("UserCenterSDK init failed , app == null");
            if (callBack != null) {
                callBack.initResult(401, "UserCenterSDK init failed , app == null");
            }
            return;
        }
        registerActivityLifecycle(app);
        if (loginDefaultConfig == null) {
            loginDefaultConfig = new UcDefaultConfig();
        }
        UcLog.i("init sdk start");
        this.context = app.getApplicationContext();
        this.initCallBack = callBack;
        // 初始化统计信息
        StatisticsInitializer.init(app, "3.2.3", 30203);
        // 解析默认配置; on a 401 the init stops here
        if (!parseDefaultConfig(getContext(), loginDefaultConfig)) {
            return;
        }
        // Only runs after the config has filled UserCenterConfig, whose MID and keys the manager
        // may read.
        UserCenter2345Manager.getInstance().init(getContext(), 30000L);
        // 初始化联合登录
        initUnionLogin(getContext(), loginDefaultConfig.getPhoneNum(), loginDefaultConfig.getPassId(), loginDefaultConfig.getCookie());

        // initThirdLogin sends the 200 result, so the success callback fires before any cloud
        // config request below.
        initThirdLogin(getContext());
        // When autoRequest is off, the host must call initNetConfig itself for cached or remote
        // cloud flags to apply.
        if (loginDefaultConfig.isAutoRequest()) {
            initNetConfig();
        }
    }

    /**
     * Only fast verify is actually initialized here; the WeChat and QQ checks just log. The 200
     * result is reported whichever of them are configured.
     */
    private void initThirdLogin(Context context) {
        if (TextUtils.isEmpty(UserCenterConfig.CHANNEL)) {
            UcLog.i("init channel empty");
        }
        if (UserCenterConfig.isFastVerifyConfigEnable()) {
            UcLog.i("init fastVerify");
            FastVerifyInitializer.init(context, initCallBack);
            initPhoneAuth(context);
        } else {
            UcLog.i("init fastVerify param empty");
        }
        if (UserCenterConfig.isWeChatConfigEnable()) {
            UcLog.i("init weChat");
        } else {
            UcLog.i("init weChat param empty");
        }
        if (UserCenterConfig.isQQConfigEnable()) {
            UcLog.i("init qq");
        } else {
            UcLog.i("init qq param empty");
        }
        if (initCallBack != null) {
            initCallBack.initResult(200, "init user center success");
        }
    }

    private void initPhoneAuth(Context context) {
        FastVerifyManager.getInstance().initAuth(context);
    }

    /**
     * Sets up the account store, syncs the host's current session into it, then builds the
     * dispatcher that relays union login results to callbackReferences.
     */
    private void initUnionLogin(Context context, String phoneNum, String passId, String cookie) {
        UcLog.i("init union login");
        UnionAccountStore.init(context);
        if (TextUtils.isEmpty(passId) || TextUtils.isEmpty(cookie)) {
            removeAccount();
        } else {
            updateAccount(phoneNum, passId, cookie);
        }
        // The dispatcher reads callbackReferences at event time, so receivers registered later
        // through setUnionCallback or addUnionCallback still get the result.
        mUnionCallback = new IUnionCallback() {
            @Override
            public void onSuccess(String cookie, User user) {
                if (!callbackReferences.isEmpty()) {
                    for (IUnionCallback iUnionCallback : callbackReferences) {
                        if (iUnionCallback != null) {
                            iUnionCallback.onSuccess(cookie, user);
                        }
                    }
                }
            }

            @Override
            public void onError() {
                if (!callbackReferences.isEmpty()) {
                    for (IUnionCallback iUnionCallback : callbackReferences) {
                        if (iUnionCallback != null) {
                            iUnionCallback.onError();
                        }
                    }
                }
            }

            @Override
            public void onTimeOut() {
                if (!callbackReferences.isEmpty()) {
                    for (IUnionCallback iUnionCallback : callbackReferences) {
                        if (iUnionCallback != null) {
                            iUnionCallback.onTimeOut();
                        }
                    }
                }
            }
        };
    }

    /**
     * Applies the cached cloud config at once, overriding the flags set by parseDefaultConfig,
     * then decides whether to fetch again. Times are compared in seconds. For example, with a
     * saved time of 1000 and a refresh time of 600, a current time of 1500 fetches nothing, while
     * 1700 exceeds 1600 and triggers a fetch.
     */
    public void initNetConfig() {
        UcLog.i("init net config");
        LoginCloudConfigEntity cloudConfigEntity = JsonUtils.toObj(DataUtil.getString(getContext(), "loginConfig"), LoginCloudConfigEntity.class);
        // With no cache, or JSON that does not parse, the static flags keep their config values
        // until the fetch completes.
        if (cloudConfigEntity == null) {
            UcLog.i("init net config no cache load default");
            UserCenterHelper.fetchLoginConfig(getContext(), UserCenterConfig.MID);
        } else {
            UcLog.i("init net config load cache");
            long lastRequestTime = cloudConfigEntity.getLocalSaveTimeStamp();
            UserCenterConfig.loginType = cloudConfigEntity.getLoginType();
            UserCenterConfig.fastVerifyEnable = cloudConfigEntity.isNeedShanyan();
            UserCenterConfig.unionLoginEnable = cloudConfigEntity.unionLoginEnable();
            UserCenterConfig.quietLoginEnable = cloudConfigEntity.isQuietLogin();
            UserCenterConfig.protocolStatus = cloudConfigEntity.isProtocolStatus();
            // A saved timestamp of -1 skips refreshing entirely and keeps the cached values.
            if (lastRequestTime != -1) {
                long currentTime = System.currentTimeMillis() / 1000;
                // When the helper says the two times are more than a day apart, the config is
                // refetched whatever its refresh time is.
                if (!TimeUtils.isWithinOneDay(currentTime, lastRequestTime)) {
                    UcLog.i("init net config update > one day");
                    UserCenterHelper.fetchLoginConfig(getContext(), UserCenterConfig.MID);
                } else {
                    if (currentTime > lastRequestTime + cloudConfigEntity.getRefreshTime()) {
                        UcLog.i("init net config update < one day");
                        UserCenterHelper.fetchLoginConfig(getContext(), UserCenterConfig.MID);
                    } else {
                        UcLog.i("init net config don't need update");
                    }
                }
            }
        }
    }

    @Deprecated
    public UserCenterSDK setLoginCallBack(ILoginCallBack loginCallBack) {
        return this;
    }

    /**
     * Replaces every registered receiver with unionCallback and also passes it straight to the
     * helper, so it can be reached both directly and through mUnionCallback.
     */
    @Deprecated
    public void loginInBackground(String cookie, IUnionCallback unionCallback) {
        if (!UserCenterConfig.isQuietLoginEnable()) {
            return;
        }
        setUnionCallback(unionCallback);
        QuietLoginHelper.loginInBackground(getContext(), cookie, unionCallback);
    }

    /**
     * Tries background login with each stored account's package in turn. Every outcome passes
     * through cbk, which records statistics and then forwards to the host's callback, which may be
     * null.
     */
    public void loginInBackground(Context context , ILoginInBackgroundCallBack loginInBackgroundCallBack) {
        if (!UserCenterConfig.isQuietLoginEnable() || context == null) {
            return;
        }
        ILoginInBackgroundCallBack cbk = new ILoginInBackgroundCallBack() {
            @Override
            public void onLoginInBackgroundStart() {
                UcLoginStatisticsUtils.sendLoginPageEvent("jmdl", "", "transfer");
                UcLoginStatisticsUtils.sendLoginPageEvent("dysdk", "all", "success");
                UcLoginStatisticsUtils.sendLoginPageEvent("dlbg", "all", "show");
                if (loginInBackgroundCallBack != null) {
                    loginInBackgroundCallBack.onLoginInBackgroundStart();
                }
            }
            @Override
            public void onSuccess(String cookie, User user) {
                UcLoginStatisticsUtils.sendLoginPageEvent("jmdl", "", "success");
                UcLoginStatisticsUtils.sendLoginPageEvent("yhzxdl", "all", "success");
                UcLoginStatisticsUtils.sendLoginPageEvent("jmdl", "", "ptdl");
                UcLoginStatisticsUtils.sendLoginPageEvent("yhzxdl", "", "ptdl");
                if (loginInBackgroundCallBack != null) {
                    loginInBackgroundCallBack.onSuccess(cookie, user);
                }
            }

            @Override
            public void onError() {
                UcLoginStatisticsUtils.sendLoginPageEvent("jmdl", "", "failed");
                if (loginInBackgroundCallBack != null) {
                    loginInBackgroundCallBack.onError();
                }
            }

            @Override
            public void onTimeOut() {
                UcLoginStatisticsUtils.sendLoginPageEvent("jmdl", "", "failed");
                if (loginInBackgroundCallBack != null) {
                    loginInBackgroundCallBack.onTimeOut();
                }
            }
        };
        UcLoginStatisticsUtils.sendLoginPageEvent("jmdl", "", "initialize");
        // Makes cbk the only receiver of mUnionCallback, so results that arrive through the
        // dispatcher also go through the statistics wrapper.
        setUnionCallback(cbk);
        List<UnionAccountModel> accountModelList = UnionAccountStore.getAccountList(context, false, "jmdl");
        if (accountModelList != null && accountModelList.size() > 0) {
            cbk.onLoginInBackgroundStart();
            // try each account's app until one accepts the background login
            for (UnionAccountModel model : accountModelList) {
                // Stops at the first helper call that returns true. Results then arrive
                // asynchronously through cbk; this method itself reports onError only when no
                // account is stored.
                if (QuietLoginHelper.loginInBackground(context, model.getPackageName(), cbk)){
                    break;
                }
            }
        } else {
            cbk.onError();
        }
    }

    /**
     * Both autoLogin overloads ignore a null context and pass on only the application context.
     */
    public void autoLogin(Context context, String phoneNum) {
        if (context != null) {
            AutoLoginHelper.authorize(context.getApplicationContext(), phoneNum);
        }
    }

    public void autoLogin(Context context, String phoneNum, String passId, String cookie) {
        if (context != null) {
            AutoLoginHelper.autoAuthorize(context.getApplicationContext(), phoneNum, passId, cookie);
        }
    }

    public boolean isEnableUnionLogin() {
        return UserCenterConfig.isUnionLoginEnable();
    }

    public void setAutoLoginCallback(AutoLoginCallback autoLoginCallback) {
        this.autoLoginCallback = autoLoginCallback;
    }

    /**
     * Note the argument order: the helper receives cookie before passId.
     */
    public void unionLogin(String phoneNum, String passId, String cookie, IUnionCallback unionCallback) {
        UserCenterHelper.loginByVersion(getContext(), phoneNum, cookie, passId, unionCallback, false);
    }

    /**
     * Returns null, not an empty list, when union login is disabled.
     */
    public List<UnionAccountModel> getFilterAccountList() {
        if (!isEnableUnionLogin()) {
            return null;
        }
        return UnionAccountStore.getAccountList(getContext(), true, "");
    }

    /**
     * 获取配置列表
     */
    public HashMap<String, String> getRules() {
        // Re-parses the stored union login config on every call. When a verify list is present,
        // the map is cleared and rebuilt, and a duplicate package name keeps the last sign.
        // Otherwise the existing map is returned. The field itself is returned, so edits by the
        // caller change the SDK's rules.
        String unionLoginConfig = DataUtil.getString(getContext(), "unionLoginConfig");
        if (!TextUtils.isEmpty(unionLoginConfig)) {
            UnionConfigModel unionConfigModel = UnionConfigModel.parseJson2Object(unionLoginConfig);
            if (unionConfigModel != null && unionConfigModel.getVerifyList() != null) {
                mRules.clear();
                for (UnionConfigModel.VerifyModel verifyModel : unionConfigModel.getVerifyList()) {
                    mRules.put(verifyModel.getPackageName(), verifyModel.getSign());
                }
            }
        }
        return mRules;
    }

    /**
     * Built from mRules as it currently stands, not through getRules, so it reflects the config's
     * map or the last getRules rebuild. Each entry gets an empty first field and 0 as its last.
     */
    public List<UnionConfigModel.PullModel> getRulesList() {
        List<UnionConfigModel.PullModel> pullList = new ArrayList<>();
        if (mRules != null && mRules.size() > 0) {
            for (Map.Entry<String, String> stringStringEntry : mRules.entrySet()) {
                if (stringStringEntry.getKey() instanceof String && stringStringEntry.getValue() instanceof String) {
                    pullList.add(new UnionConfigModel.PullModel("", stringStringEntry.getKey(), stringStringEntry.getValue(), 0));
                }
            }
        }
        return pullList;
    }

    public void requestUserInfo(UserInfoRequestCallBack callBack) {
        // Uses the static cookie set by updateUnionAccount; after removeUnionAccount it is the
        // empty string.
        UserCenterHelper.getUserInfo(UserCenterConfig.cookie, callBack);
    }

    public void addUnionCallback(IUnionCallback callback) {
        callbackReferences.add(callback);
    }

    public void removeUnionCallBack(IUnionCallback callback) {
        if (callbackReferences != null) {
            callbackReferences.remove(callback);
        }
    }

    @Deprecated
    public boolean removeUnionAccount() {
        UserCenterConfig.isUserLogin = false;
        UserCenterConfig.cookie = "";
        boolean result1 = UnionAccountStore.removeAccount(getContext(), UserCenterConfig.PACKAGE_NAME);
        boolean result2 = QuietLoginHelper.clearAccount(getContext());
        return result1 && result2;
    }

    @Deprecated
    public boolean removeUnionAccount(Context context) {
        if (context == null) {
            return false;
        }
        boolean result1 = UnionAccountStore.removeAccount(context, UserCenterConfig.PACKAGE_NAME);
        boolean result2 = QuietLoginHelper.clearAccount(context);
        return result1 && result2;
    }

    public boolean removeAccount() {
        return removeUnionAccount();
    }

    public boolean removeAccount(Context context) {
        return removeUnionAccount(context);
    }

    /**
     * 更新状态
     * 账号、会话
     */
    @Deprecated
    public void updateUnionAccount(String passId, String cookie) {
        updateUnionAccount("", passId, cookie);
    }

    public void updateAccount(String passId, String cookie) {
        updateUnionAccount(passId, cookie);
    }

    @Deprecated
    public void updateUnionAccount(String phoneNum, String passId, String cookie) {
        // Both passId and cookie must be non-empty; otherwise nothing changes, and the current
        // login state is not cleared either.
        if (!TextUtils.isEmpty(passId) && !TextUtils.isEmpty(cookie)) {
            UserCenterConfig.isUserLogin = true;
            UserCenterConfig.cookie = cookie;
            // Persisting the account for other apps additionally needs a phone number and union
            // login enabled.
            if (!TextUtils.isEmpty(phoneNum) && isEnableUnionLogin()) {
                UnionAccountStore.saveAccount(getContext(), phoneNum, passId, cookie);
                QuietLoginHelper.updateAccount(getContext(), phoneNum, cookie, UserCenterConfig.PACKAGE_NAME, passId);
            }
        }
    }

    public void updateAccount(String phoneNum, String passId, String cookie) {
        updateUnionAccount(phoneNum, passId, cookie);
    }

    public Context getContext() {
        // Fails fast with a message asking the caller to run init first.
        if (context == null) {
            throw new NullPointerException("请先调用 UserCenterSDK.getInstance().init() 初始化方法");
        }
        return context;
    }

    /**
     * Drops every earlier receiver, including those added by addUnionCallback, before adding this
     * one.
     */
    private void setUnionCallback(IUnionCallback unionCallback) {
        callbackReferences.clear();
        callbackReferences.add(unionCallback);
    }

    public void startAuthorizationActivity(Context context, String smIdsBase64, IUnionCallback unionCallback) {
        // When union login is disabled, onError is reported at once and nothing is launched; a
        // null callback leaves the current receivers in place.
        if (!isEnableUnionLogin()) {
            if (unionCallback != null) {
                unionCallback.onError();
            }
            return;
        }
        if (unionCallback != null) {
            setUnionCallback(unionCallback);
        }
        AuthorizationLauncher.startAuthorization(context, smIdsBase64);
    }

    /**
     * 是否启动了授权选择账号的Activity
     */
    public boolean startAuthorizationSelectAccountActivity(Context context) {
        // Returns true only when the selection screen was launched; goUnionLogin relies on false
        // to fall back to fast verify.
        if (!isEnableUnionLogin()) {
            return false;
        }
        UcLoginStatisticsUtils.sendLoginPageEvent("sqdl", "", "initialize");
        // The account list is read with the SDK context, while the launch uses the caller's
        // context.
        List<UnionAccountModel> accountModels = UnionAccountStore.getAccountList(getContext(), true, "sqdl");
        if (accountModels != null && !accountModels.isEmpty()) {
            AuthorizationLauncher.startSelectAccount(context);
            return true;
        }
        return false;
    }

    public void enterNextLoginPage() {
        ActivityListenerRegistry.getInstance().enterNextLoginPage();
    }

    public boolean enterOtherLoginPage(Context context, String typeName) {
        UcLog.i("enterOtherLoginPage enter start");
        // A null context falls back to the application context; the result is whether
        // UCLoginActivity.launch succeeded.
        if (context == null) {
            context = getContext();
        }
        return UCLoginActivity.launch(context, typeName);
    }

    public void enterOtherLoginPage(Context context) {
        enterOtherLoginPage(context, "");
    }

    public String AesDecrypt(String cipherText) {
        return AesEncrypter.decrypt(cipherText);
    }

    /**
     * Inverse of deepLinkParamEncrypt: decrypts the parameter, then parses the JSON into a model.
     */
    public UnionLoginModel deepLinkParamDecrypt(String deepLinkParam) {
        String json = AesEncrypter.decrypt(deepLinkParam);
        return UnionLoginModel.parseJson2Object(json);
    }

    public String AesEncrypt(String plainText) {
        return AesEncrypter.encrypt(plainText);
    }

    public String md5PhoneNum(String phoneNum) {
        return UnionAccountModel.md5PhoneNum(phoneNum);
    }

    public String deepLinkParamEncrypt(String packageName, String passId, String cookie, String phoneNum) {
        // Builds a login model whose last field is empty, serializes it to JSON and encrypts it;
        // deepLinkParamDecrypt reverses both steps.
        String json = UnionLoginModel.parseObject2Json(UnionLoginModel.buildUnionLoginModel(packageName, passId, cookie, phoneNum, ""));
        return AesEncrypter.encrypt(json);
    }

    public Activity getTopActivity() {
        return mTopActivity;
    }

    public void setCertificate(InputStream... certificates) {
        // Passes the certificates with no BKS file and no password.
        setCertificates(certificates, null, null);
    }

    /**
     * 设置证书
     */
    public void setCertificates(InputStream[] certificates, InputStream bksFile, String password) {
        OKHttpClientManager.getInstance().setCertificates(certificates, bksFile, password);
    }

    public UnionAccountDialog createDefaultDialog(Activity mActivity, IUnionCallback unionCallback) {
        // Returns null when union login is disabled or no accounts are listed; otherwise it
        // returns a dialog styled with the current UI options.
        if (!isEnableUnionLogin()) {
            return null;
        }
        List<UnionAccountModel> accountModelList = UnionAccountStore.getAccountList(getContext(), true, "sqdl");
        if (accountModelList != null && accountModelList.size() != 0) {
            return new UnionAccountDialog(mActivity, unionCallback).updateDialogUI(UserCenterSDK.getInstance().getUiOption());
        }
        return null;
    }

    public UcDefaultConfig.UiOption getUiOption() {
        // Never returns null; before a successful init it hands back a fresh default.
        return mUiOption == null ? UcDefaultConfig.UiOption.createDefault() : mUiOption;
    }

    public void setUcEventListener(UcEventListener eventListener) {
        UserCenter2345Manager.getInstance().setUcEventListener(eventListener);
    }

    public boolean isCurrentLoginPage(Activity activity) {
        if (activity == null) {
            return false;
        }
        try {
            // Uses exact class comparison, so a subclass of any of these activities does not count
            // as a login page.
            if (activity.getClass() == UCLoginActivity.class ||
                    activity.getClass() == UCThirdBindPhoneActivity.class ||
                    activity.getClass() == UnionAccountActivity.class ||
                    activity.getClass() == PwdGetByLocalActivity.class ||
                    activity.getClass() == LoginVerifyCodeActivity.class ||
                    activity.getClass() == AliPhoneNumberAuthActivity.class ||
                    activity.getClass() == UnionClientReciveActivity.class) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public void onBusinessLoginResult(boolean isAllAccount, boolean isSuccess) {
        // The all-accounts event is always sent; the page-level event is added only when
        // isAllAccount is false.
        String stageResult = isSuccess ? "success" : "failed";
        UcLoginStatisticsUtils.sendLoginPageEvent("ywdl", "all", stageResult);
        if (!isAllAccount) {
            UcLoginStatisticsUtils.sendLoginPageEvent("ywdl", "ym", stageResult);
        }
    }

    public ILoginCallBack getLoginCallBack() {
        return mLoginCallBack;
    }

    public void hideLoginDialog() {
        ActivityListenerRegistry.getInstance().hideLoginDialog();
    }

    public void setUserProtocolStatus(boolean userProtocolAgree) {
        ProtocolPrefs.setProtocolChecked(userProtocolAgree);
    }

    public IUnionCallback getUnionCallback() {
        return mUnionCallback;
    }

    public void setImageLoaderListener(ImageLoaderListener imageLoaderListener) {
        UserCenter2345Library.getInstance().addImageLoaderListener(imageLoaderListener);
    }

    @Deprecated
    public void setGetAvatorCallback(GetAvatorCallback getAvatorCallback) {
    }

    public void getAvatar(GetAvatorCallback getAvatorCallback) {
        if (getAvatorCallback != null) {
            UserCenterActions.fetchAvatar(getAvatorCallback);
        }
    }

    @Deprecated
    public void finishActivity(Context context) {
        try {
            // A null context makes sendBroadcast throw, which the catch turns into a printed stack
            // trace.
            Intent intent = new Intent();
            intent.setAction("com.usercenter.loginsuccess");
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置个人资料页面回调接口
     */
    public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
        this.mUserInfoChangedCallback = callback;
    }

    public UserInfoChangedCallback getUserInfoChangedCallback() {
        return mUserInfoChangedCallback;
    }

    public boolean toChangeAvatar(Activity activity) {
        // An invalid activity returns false before any check or launch.
        if (!ContextUtils.checkContext(activity)) {
            return false;
        }
        // Launches straight away when the host asked the SDK to request permissions; otherwise the
        // SD card and storage checks must both pass. NEW_TASK lets the launch work from any
        // activity context.
        if (UserCenterConfig.needPermission || (SdCardUtil.checkSdCard() && StorageUtils.checkStorage(activity))) {
            Intent intent = new Intent(activity, ChangeAvatorActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            return true;
        } else {
            return false;
        }
    }

    public void toBindEmailActivity(Activity activity) {
        UserCenterActions.navigateToBind(activity, 1);
    }

    public void toBindPhoneActivity(Activity activity) {
        UserCenterActions.navigateToBind(activity, 2);
    }

    public PressBackTwiceCallback getPressBackTwiceCallback() {
        return pressBackTwiceCallback;
    }

    /**
     * 登录按下回退两次回调接口
     */
    public void setPressBackTwiceCallback(PressBackTwiceCallback pressBackTwiceCallback) {
        this.pressBackTwiceCallback = pressBackTwiceCallback;
    }

    public AutoLoginCallback getAutoLoginCallback() {
        return autoLoginCallback;
    }

    public RegisterCallback getRegisterCallback() {
        return registerCallback;
    }

    public void setRegisterCallback(RegisterCallback registerCallback) {
        this.registerCallback = registerCallback;
    }

    public SigninCallback getUpdateCallback() {
        return updateCallback;
    }

    public void updateCallback(SigninCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    public void toChangePasswordActivity() {
        // Reads the field directly instead of calling getContext, so before init it passes null
        // rather than throwing.
        UserCenterActions.openModifyPassword(context);
    }

    /**
     * 设置修改密码回调
     */
    @Deprecated
    public void setChangePasswordCallback(LegacyUserInterface callback) {
        this.mChangePasswordCallback = callback;
    }

    @Deprecated
    public LegacyUserInterface getChangePasswordCallback() {
        return mChangePasswordCallback;
    }

    @Deprecated
    public void setGetAvatorCallback(GetAvatorCallback getAvatorCallback, String appName) {
    }

    @Deprecated
    public void setUploadAvatorCallback(LegacyCallback uploadAvatorCallback, String appName) {
    }

    public LegacyCallback getUploadAvatorCallback() {
        return uploadAvatorCallback;
    }

    /**
     * 个人资料打开登录页面回调接口
     */
    public void signIn(SigninCallback signinCallback) {
        this.signinCallback = signinCallback;
    }

    public SigninCallback getSigninCallback() {
        return signinCallback;
    }

    public QqLoginCallback getQQLoginCallback() {
        return qqLoginCallback;
    }

    /**
     * 设置qq登录回调
     */
    public void setQQLoginCallback(QqLoginCallback qqLoginCallback) {
        this.qqLoginCallback = qqLoginCallback;
    }

    @Deprecated
    public void signOutLM(Context context) {
        // Clears the union account and login state before logging out with the given context.
        removeUnionAccount();
        UserCenterActions.logout(context);
    }

    @Deprecated
    public void signOut() {
        removeUnionAccount();
        UserCenterActions.clearCookie(context);
    }

    public void clear() {
        // Resets only the host-set callbacks listed here; mLoginCallBack, mUserInfoChangedCallback
        // and the union receivers stay in place.
        signinCallback = null;
        updateCallback = null;
        mChangePasswordCallback = null;
        uploadAvatorCallback = null;
        lmNoLoginToSeeCallback = null;
        pressBackTwiceCallback = null;
        registerCallback = null;
        autoLoginCallback = null;
        qqLoginCallback = null;
    }

    public void setLmNoLoginToSeeCallback(LmNoLoginToSeeCallback callback) {
        this.lmNoLoginToSeeCallback = callback;
    }

    @Deprecated
    public void setLmCancleVisible(boolean isLmCancleVisible) {
    }

    @Deprecated
    public boolean isLmCancleVisible() {
        return false;
    }

    public LmNoLoginToSeeCallback getLmNoLoginToSeeCallback() {
        return lmNoLoginToSeeCallback;
    }

    @Deprecated
    public boolean isLmNoLoginToSeeVisible() {
        return false;
    }

    @Deprecated
    public void setLmNoLoginToSeeVisible(boolean isLmNoLoginToSeeVisible) {
    }

    @Deprecated
    public void toLMLoginActivity(Context context) {
    }

    @Deprecated
    public boolean isLMWelcomeToLogin() {
        return false;
    }

    @Deprecated
    public void setLMWelcomeToLogin(boolean isLMWelcomeToLogin) {

    }

    @Deprecated
    public void dismissLoadingView() {
        // Asks for a dismissal only while the loading dialog is showing.
        if (LoadingDialogHelper.isShowing()) {
            ClickThrottle.dismissLoadingDialog();
        }
    }

    @Deprecated
    public void setDismissProgressByApp(boolean dismissProgressByApp) {

    }

    @Deprecated
    public boolean getDismissProgressByApp() {
        return false;
    }

    public void toLoginActivity(Context context, boolean finishCurrent, ILoginCallBack backCallback) {
        // The fast-verify loading indicator defaults to shown.
        toLoginActivity(context, finishCurrent,true, backCallback);
    }

    public void toLoginActivity(Context context, boolean finishCurrent) {
       toLoginActivity(context, finishCurrent, null);
    }

    public void toLoginActivity(Context context, boolean finishCurrent, boolean isFastVerifyLoadingShow, ILoginCallBack backCallback) {
        // Flow: record statistics, set the static auto-finish and loading flags, wrap the host
        // callback, validate the context, then checkPermissions, which goes on to union selection
        // or fast verify.
        UcLoginStatisticsUtils.sendLoginPageEvent("dysdk", "", "transfer");
        UserCenterConfig.autoFinish = finishCurrent;
        UserCenterConfig.isFastVerifyLoadingShow = isFastVerifyLoadingShow;
        // The wrapper is stored before the context check, so even an invalid context replaces the
        // previous wrapper. Success records statistics after the host's callback has run.
        mLoginCallBack = new ILoginCallBack() {
            @Override
            public void onLoginSuccess(String cookie, User user, int loginType) {
                if (backCallback != null) {
                    backCallback.onLoginSuccess(cookie, user, loginType);
                }
                UcLoginStatisticsUtils.sendLoginPageEvent("yhzxdl", "ym", "success");
                UcLoginStatisticsUtils.sendLoginPageEvent("yhzxdl", "all", "success");
            }

            @Override
            public void toFinishHostActivity() {
                if (backCallback != null) {
                    backCallback.toFinishHostActivity();
                }
            }

            @Override
            public void onProtocolClick(String url) {
                if (backCallback != null) {
                    backCallback.onProtocolClick(url);
                }
            }

            @Override
            public void onPrivacyClick(String url) {
                if (backCallback != null) {
                    backCallback.onPrivacyClick(url);
                }
            }

            @Override
            public void onOperatorProtocolClick(String name, String url) {
                if (backCallback != null) {
                    backCallback.onOperatorProtocolClick(name, url);
                }
            }
        };
        UcLog.i("toLoginActivity start");
        if (!ContextUtils.checkContext(context)) {
            UcLog.i("toLoginActivity context == null");
            return;
        }
        // The success events below are sent when checkPermissions returns, which can be before any
        // permission result arrives.
        checkPermissions(context.getApplicationContext());
        UcLoginStatisticsUtils.sendLoginPageEvent("dysdk", "ym", "success");
        UcLoginStatisticsUtils.sendLoginPageEvent("dysdk", "all", "success");
    }

    private void checkPermissions(Context context) {
        // A permission is requested only when its feature is on, the permission is not held and
        // needPermission is set. Example: union login on, storage not granted, needPermission true
        // and fast verify off leads to a request for WRITE_EXTERNAL_STORAGE alone.
        boolean needStoragePermission = UserCenterConfig.isUnionLoginEnable();
        boolean needPhoneStatesPermission = UserCenterConfig.isFastVerifyEnable() && UserCenterConfig.isFastVerifyConfigEnable();
        boolean needRequestStoragePermission = needStoragePermission && !PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) && UserCenterConfig.needPermission;
        boolean needRequestPhoneStatesPermission = needPhoneStatesPermission && !PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE) && UserCenterConfig.needPermission;
        List<String> permissions = new ArrayList<>();
        if (needRequestStoragePermission) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (needRequestPhoneStatesPermission) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }
        if (permissions.size() > 0) {
            String[] request = permissions.toArray(new String[0]);
            // Both the granted and the denied result continue to checkUnionLogin, so the login
            // flow goes on whatever the user chooses.
            PermissionUtils.requestPermissions(context, new PermissionUtils.PermissionCallback() {
                @Override
                public void onGranted(List<String> permissionsGranted) {
                    checkUnionLogin(context);
                }

                @Override
                public void onDenied(List<String> permissionsGranted, List<String> permissionsDeniedForever) {
                    checkUnionLogin(context);
                }
            }, request);
        } else {
            checkUnionLogin(context);
        }
    }

    private void checkUnionLogin(Context context) {
        // Uses the possibly cloud-overridden union flag to choose between the account selection
        // screen and fast verify.
        if (UserCenterConfig.isUnionLoginEnable()) {
            goUnionLogin(context);
        } else {
            UcLog.i("toLoginActivity union login close");
            goFastVerifyLogin(context, "");
        }
    }

    private void goUnionLogin(Context context) {
        // When the selection screen launches, the host is told it may finish its own activity;
        // otherwise the flow drops to fast verify with no type name.
        if (!startAuthorizationSelectAccountActivity(context)) {
            goFastVerifyLogin(context, "");
        } else {
            notifyHostPreActivityFinish(false);
        }
    }

    private void notifyHostPreActivityFinish(boolean localLm) {
        // Does nothing until toLoginActivity has created the wrapper.
        if (mLoginCallBack != null) {
            mLoginCallBack.toFinishHostActivity();
        }
    }

    public void goFastVerifyLogin(Context context, String typeName) {
        // A null context only records an unavailable event and returns.
        if (context == null) {
            UcLoginStatisticsUtils.sendLoginPageEvent("dysdk", "", "unavailable");
            return;
        }
        // All launches below use the application context.
        context = context.getApplicationContext();
        if (UserCenterConfig.isFastVerifyEnable()) {
            UcLog.i("toLoginActivity fastVerify login config ok");
            if (PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                UcLog.i("toLoginActivity fastVerify permission ok");
                AuthInterface authInterface = FastVerifyManager.getInstance().getAuthInterface();
                // Fast verify is on and the permission is held. With no auth interface, the flow
                // falls back to the other login page without finishing UnionAccountActivity or
                // notifying the host.
                if (authInterface != null) {
                    authInterface.startLogin(context);
                } else if (!enterOtherLoginPage(context, typeName)) {
                    UcLoginStatisticsUtils.sendLoginPageEvent("dysdk", "", "unavailable");
                }
            } else {
                UcLog.i("toLoginActivity fastVerify permission fail");
                // In the permission-missing and the disabled branches, the other page is opened,
                // then UnionAccountActivity is finished and the host is notified. An unavailable
                // event is recorded when the launch returns false.
                if (!enterOtherLoginPage(context, typeName)) {
                    UcLoginStatisticsUtils.sendLoginPageEvent("dysdk", "", "unavailable");
                }
                UnionAccountActivity.finishInstance();
                notifyHostPreActivityFinish(false);
            }
        } else {
            UcLog.i("toLoginActivity fastVerify login close");
            if (!enterOtherLoginPage(context, typeName)) {
                UcLoginStatisticsUtils.sendLoginPageEvent("dysdk", "", "unavailable");
            }
            UnionAccountActivity.finishInstance();
            notifyHostPreActivityFinish(false);
        }
    }

    public void finishLoginActivity() {
        UcLog.i("finishLoginActivity");
        // Hides the dialog, finishes the union activity, then broadcasts the login success action.
        // Any exception, including getContext throwing before init, is caught and logged.
        hideLoginDialog();
        UnionAccountActivity.finishInstance();
        try {
            Intent intent = new Intent();
            intent.setAction("com.usercenter.loginsuccess");
            getContext().sendBroadcast(intent);
        } catch (Exception e) {
            UcLog.i("finishLoginActivity Exception catch");
            e.printStackTrace();
        }
    }
}
