/*
 * Builds the account-service requests an app sends for login, registration, verification codes,
 * password recovery, phone and email binding, avatar upload and union login, through one lazily
 * created shared instance. Each public builder method checks its inputs and returns null when a
 * check fails. Otherwise it assembles a UserCenterRequest from a fixed endpoint, an optional
 * Cookie header and a parameter map, which comes either from UserCenterAPI or is built in place.
 * Many checks run only while UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS is on, while the
 * methods that build their own maps around UserCenterConfig.MID use unconditional TextUtils
 * checks, where they check at all. init must run before getApplicationContext returns a context,
 * and init, the certificate setters and cancelRequest all act on the shared OKHttpClientManager.
 */
package com.zendevan.library1;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.statistic2345.IWlbClient;
import com.zendevan.library1.network.OKHttpClientManager;
import com.zendevan.library1.network.UserCenterAPI;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.statistics.UcEventListener;
import com.zendevan.library1.util.AesEncrypter;
import com.zendevan.library1.util.HttpParamsUtils;
import com.zendevan.library1.util.ImageUtils;
import com.zendevan.library1.util.MD5Utils;
import com.zendevan.library1.util.RegularEmail;
import com.zendevan.library1.util.RegularPhone;
import com.zendevan.library1.util.StringUtils;
import com.zendevan.library1.util.ToastUtils;
import com.zendevan.library1.util.UcDeviceUtils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * None of the request-building methods reads an instance field; the fields only carry the context
 * from init and two collaborators stored for other code to fetch.
 */
public class UserCenter2345Manager {
    /**
     * Application context, set by init and null until init runs.
     */
    private Context mContext;
    /**
     * Listener stored for callers through the fluent setter; no method in this class invokes it.
     */
    private UcEventListener ucEventListener;
    /**
     * Lazily created instance, written only while LOCK is held in getInstance.
     */
    private static UserCenter2345Manager sInstance = null;
    /**
     * Client stored for callers through setWlbClient; the request builders do not use it.
     */
    private IWlbClient client;
    /**
     * Guards creation of sInstance so that concurrent first calls end up sharing one instance.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private UserCenter2345Manager() {}

    /**
     * Takes LOCK on every call and creates the instance only on the first call. The lock is
     * released in finally, so a failure cannot leave it held, and later calls return the same
     * object.
     */
    public static UserCenter2345Manager getInstance() {
        try {
            LOCK.lock();
            if (null == sInstance) {
                sInstance = new UserCenter2345Manager();
            }
        } finally {
            LOCK.unlock();
        }
        return sInstance;
    }


    /**
     * Returns this so setters can be chained, e.g.
     * getInstance().setUcEventListener(l).setWlbClient(c).
     */
    public UserCenter2345Manager setUcEventListener(UcEventListener ucEventListener) {
        this.ucEventListener = ucEventListener;
        return this;
    }

    /**
     * Returns whatever was last set, or null if the setter was never called.
     */
    public UcEventListener getUcEventListener() {
        return ucEventListener;
    }

    /**
     * Returns this for chaining, like setUcEventListener.
     */
    public UserCenter2345Manager setWlbClient(IWlbClient client) {
        this.client = client;
        return this;
    }

    public IWlbClient getWlbClient() {
        return client;
    }


    /**
     * Must run before getApplicationContext returns non-null. A timeOut of zero or below falls
     * back to 30 * 1000L = 30,000 ms, so init(ctx, 0) and init(ctx, -5) both give a 30 s connect
     * timeout, while init(ctx, 10000) gives 10 s.
     */
    public final void init(final Context context, long timeOut) {
        if (timeOut <= 0) {
            timeOut = 30 * 1000L;
        }
        // Keeping the application context rather than the one passed in means the singleton does
        // not hold on to an Activity handed to it.
        mContext = context.getApplicationContext();
        // Only the connect timeout is set, in milliseconds, on the builder held by the shared
        // manager; read and write timeouts are left alone.
        OKHttpClientManager.getInstance().getBuilder()
                .connectTimeout(timeOut, TimeUnit.MILLISECONDS);
    }


    /** 获取登录App配置的卡片信息 */
    public UserCenterRequest fetchLoginConfig(String mid, final String packageName){
        // Both mid and packageName are required regardless of the global check flag and with no
        // message; either one empty returns null before any device data is gathered.
        if(TextUtils.isEmpty(mid)){
            return null;
        }
        if(TextUtils.isEmpty(packageName)){
            return null;
        }
        // Device info is optional: the value stays empty when JSON building or AES encryption
        // throws, and the device key is then left out of the request.
        String deviceParame = "";
        try{
            JSONObject obj = new JSONObject();
            obj.put("brand", UcDeviceUtils.getBrand());
            obj.put("model", UcDeviceUtils.getModel());
            obj.put("os", UcDeviceUtils.getOSName());
            obj.put("osv", UcDeviceUtils.getOSVersion());
            obj.put("network", UcDeviceUtils.getNetWork());
            obj.put("operator", UcDeviceUtils.getOperator());
            // The six device fields go into one JSON object, which is AES-encrypted as a whole so
            // the server receives them as a single value.
            deviceParame = AesEncrypter.encrypt(obj.toString());

        }catch (Exception e){
            e.printStackTrace();
            deviceParame = "";
        }

        //请求参数
        Map<String, String> params = new HashMap<>();
        params.put("packageName", packageName);
        params.put("mid", mid);
        // Also skips the key when encrypt returns an empty string without throwing.
        if(!TextUtils.isEmpty(deviceParame)){
            params.put("device", deviceParame);
        }
        // addParamsOrderV2 is the map-taking builder call used by the methods that assemble their
        // own parameters; what it adds beyond the map is up to UserCenterRequest.Builder.
        return new UserCenterRequest.Builder()
                .url("https://passport.account.example/clientapi/nLoginConfigCloud/index")
                .addParamsOrderV2(params)
                .buildPost();
    }

    /**
     * 获取用户鉴权url
     */
    public final UserCenterRequest authorize(final String cookie) {
        // Input checks run only when the global flag is on. With the flag off, an empty cookie
        // still builds a request carrying an empty Cookie header.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(cookie)) {
                return null;
            }
        }
        final String url = "https://passport.account.example/clientapi/authorize";
        // The cookie is sent as the whole Cookie header value, so it must already be in cookie
        // form.
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).buildPost();
    }

    /**
     * 升级鉴权
     */
    public final UserCenterRequest autoAuthorize(final String token, final String account, final String password) {
        // With checks on, token, account and password must all be non-empty. The map, including
        // any handling of the password, comes from UserCenterAPI.autoAuthorize.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                return null;
            }
        }
        final String url = "https://passport.account.example/clientapi/authorize/upgrade";
        final Map<String, String> params = UserCenterAPI.autoAuthorize(token, account, password);
        // No Cookie header is added; the user is identified only through the token parameter.
        return new UserCenterRequest.Builder().url(url).params(params).buildPost();
    }

    /**
     * 查看用户的形象
     */
    public final UserCenterRequest getAvatorUrl(final String cookie) {
        // Checks only the cookie. The request has no parameters, so the cookie is the only thing
        // that identifies the user.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(cookie, "请登录")) {
                return null;
            }
        }
        final String url = "https://passport.account.example/clientapi/avatar/url";
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).buildPost();
    }

    /**
     * email编辑
     */
    public final UserCenterRequest emailEdit(final String cookie, final String projectId, final String email, final String smsCode) {
        // Checks run in a fixed order: email presence, email format, code, project id, cookie. The
        // first failing field decides the message shown, and the later fields are not examined.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(email, "邮箱不能为空!")) {
                return null;
            }
            // Format is checked only after emptiness, so RegularEmail never sees an empty value
            // here.
            if (!RegularEmail.isValidEmail(email)) {
                ToastUtils.showLongToast("邮箱格式不对，请重新输入!");
                return null;
            }
            if (StringUtils.isEmpty(smsCode, "短信验证码不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        final String url = "https://passport.account.example/clientapi/email/edit";
        final Map<String, String> params = UserCenterAPI.emailEdit(projectId, email, smsCode);
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).params(params).buildPost();
    }

    /**
     * email检验验证码
     */
    public final UserCenterRequest emailCheckVerifyCode(final String cookie, final String projectId, final String verifyCode) {
        // Only the code, project id and cookie are checked; no email is sent, so the cookie is the
        // only user identifier in the request.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(verifyCode, "短信验证码不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }

            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        final String url = "https://passport.account.example/clientapi/email/checkVerifyCode";
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).params(UserCenterAPI.emailCheckVerifyCode(projectId, verifyCode)).buildPost();
    }

    /**
     * EMAIl发送编辑验证码
     */
    public final UserCenterRequest emailSendEditCode(final String cookie, final String projectId, final String email, final String verifyCode, final String source) {
        // Unlike emailSendBindCode, this method also requires verifyCode and a non-empty source,
        // which are passed with the email to UserCenterAPI.emailSendEditCode.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(email, "邮箱不能为空!")) {
                return null;
            }
            if (!RegularEmail.isValidEmail(email)) {
                ToastUtils.showLongToast("邮箱格式不对，请重新输入!");
                return null;
            }
            if (StringUtils.isEmpty(verifyCode, "短信验证码不能为空!")) {
                return null;
            }

            if (StringUtils.isEmpty(source, "来源不能为空！")) {
                return null;
            }
            if (StringUtils.isEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }

            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        final String url = "https://passport.account.example/clientapi/email/sendEditCode";
        final Map<String, String> params = UserCenterAPI.emailSendEditCode(projectId, email, verifyCode, source);
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).params(params).buildPost();
    }

    /**
     * EMAIL发送验证码
     */
    public final UserCenterRequest emailSendVerifyCode(final String cookie, final String projectId) {
        // Only projectId and cookie are checked; no address is sent, so the cookie is the only
        // user identifier.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }

            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        final String url = "https://passport.account.example/clientapi/email/sendVerifyCode";
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).params(UserCenterAPI.emailSendVerifyCode(projectId)).buildPost();
    }

    /**
     * Email绑定
     */
    public final UserCenterRequest emailBind(final String cookie, final String projectId, final String email, final String smsCode) {
        // Same checks and order as emailEdit; only the endpoint and the UserCenterAPI map builder
        // differ.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(email, "邮箱不能为空!")) {
                return null;
            }
            if (!RegularEmail.isValidEmail(email)) {
                ToastUtils.showLongToast("邮箱格式不对，请重新输入!");
                return null;
            }
            if (StringUtils.isEmpty(smsCode, "短信验证码不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        final String url = "https://passport.account.example/clientapi/email/bind";
        final Map<String, String> params = UserCenterAPI.emailBind(projectId, email, smsCode);
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).params(params).buildPost();
    }

    /**
     * EMAIL发送绑定码
     */
    public final UserCenterRequest emailSendBindCode(final String cookie, final String projectId, final String email) {
        // Email, its format, project id and cookie are checked; unlike emailBind, no code is
        // taken.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(email, "邮箱不能为空!")) {
                return null;
            }
            if (!RegularEmail.isValidEmail(email)) {
                ToastUtils.showLongToast("邮箱格式不正确，请重新输入");
                return null;
            }
            if (StringUtils.isEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        final String url = "https://passport.account.example/clientapi/email/sendBindCode";
        final Map<String, String> params = UserCenterAPI.emailSendBindCode(projectId, email);
        return new UserCenterRequest.Builder()
                .url(url)
                .addHeader("Cookie", cookie)
                .params(params).buildPost();
    }

    /**
     * 移动手机绑定
     */
    public final UserCenterRequest phoneBind(final String cookie, final String projectId, final String phone, final String verifyCode) {
        // Phone checks follow the email flows: emptiness first, then RegularPhone.isMobile, then
        // code, project id and cookie, with the first failure returning null.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) {
                return null;
            }
            if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不对，请重新输入!");
                return null;
            }
            if (StringUtils.isEmpty(verifyCode, "短信验证码不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }

            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }

        return new UserCenterRequest.Builder()
                .url("https://passport.account.example/clientapi/phone/bind")
                .addHeader("Cookie", cookie)
                .params(UserCenterAPI.phoneBind(projectId, phone, verifyCode))
                .buildPost();
    }

    /**
     * 手机发送绑定验证码
     */
    public final UserCenterRequest phoneSendBindCode(final String cookie, final String projectId, final String phone) {
        // Same checks as phoneBind, without a verification code.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) {
                return null;
            }
            if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不对，请重新输入!");
                return null;
            }
            if (StringUtils.isEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        final String url = "https://passport.account.example/clientapi/phone/sendBindCode";
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).params(UserCenterAPI.phoneSendBindCode(projectId, phone)).buildPost();
    }

    /**
     * 手机编辑
     */
    public final UserCenterRequest phoneEdit(final String cookie, final String projectId, final String phone, final String verifyCode) {
        // Same checks and order as phoneBind; only the endpoint and UserCenterAPI.phoneEdit
        // differ.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) {
                return null;
            }
            if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
                return null;
            }
            if (StringUtils.isEmpty(verifyCode, "短信验证码不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        final String url = "https://passport.account.example/clientapi/phone/edit";
        final Map<String, String> params = UserCenterAPI.phoneEdit(projectId, phone, verifyCode);
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).params(params).buildPost();
    }

    /** 修改用户密码 */
    public UserCenterRequest modifyPassword(String cookie, String from, String verifyCode, String passWord){
        // Unlike the flag-gated builders, these four checks always run and show no message, so any
        // empty argument simply yields null.
        if (TextUtils.isEmpty(from)) {
            return null;
        }
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            return null;
        }
        if (TextUtils.isEmpty(passWord)) {
            return null;
        }

        Map<String,String> params = new HashMap<>();
        // mid always comes from UserCenterConfig.MID, never from the caller.
        params.put("mid", UserCenterConfig.MID);
        params.put("verifyCode", verifyCode);
        params.put("from", from);
        // Only the password is AES-encrypted; verifyCode and from are sent as given.
        params.put("password", AesEncrypter.encrypt(passWord));

        return new UserCenterRequest.Builder()
                .addParamsOrderV2(params)
                .url("https://passport.account.example/clientapi/nFind/find")
                .addHeader("Cookie", cookie).buildPost();
    }

    /**
     *  修改用户密码
     */
    public UserCenterRequest modifyPasswordV2(String cookie, String passWord){
        // Needs just the cookie and the new password, both checked every time with no message; the
        // password is AES-encrypted before it goes into the map.
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }
        if (TextUtils.isEmpty(passWord)) {
            return null;
        }
        Map<String,String> params = new HashMap<>();
        params.put("mid", UserCenterConfig.MID);
        params.put("password", AesEncrypter.encrypt(passWord));

        return new UserCenterRequest.Builder()
                .addParamsOrderV2(params)
                .url("https://passport.account.example/clientapi/nPassword/index")
                .addHeader("Cookie", cookie).buildPost();
    }


    /**
     * 手机发送编辑验证码
     */
    public final UserCenterRequest phoneSendEditCode(final String cookie, final String projectId, final String phone, final String verifyCode) {
        // Checks the phone, its format, verifyCode, project id and cookie in that order;
        // verifyCode goes to UserCenterAPI.phoneSendEditCode together with the new phone.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) {
                return null;
            }
            if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不对，请重新输入!");
                return null;
            }
            if (StringUtils.isEmpty(verifyCode, "短信验证码不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }

            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        final String url = "https://passport.account.example/clientapi/phone/sendEditCode";
        final Map<String, String> params = UserCenterAPI.phoneSendEditCode(projectId, phone, verifyCode);
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).params(params).buildPost();
    }


    /**
     * 手机检验验证码
     */
    public final UserCenterRequest phoneCheckVerifyCode(final String cookie, final String projectId, final String smsCode) {
        // Checks smsCode, project id and cookie; no phone is sent, so the cookie is the only user
        // identifier.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(smsCode, "短信验证码不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }

            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        final String url = "https://passport.account.example/clientapi/phone/checkVerifyCode";
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).params(UserCenterAPI.phoneCheckVerifyCode(projectId, smsCode)).buildPost();
    }

    /**
     * 手机检验注册验证码
     */
    public final UserCenterRequest phoneCheckRegCode(final String projectId, final String phone, final String verifyCode) {
        // No cookie is checked or sent. Phone, phone format, code and project id are checked in
        // that order.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) {
                return null;
            }
            if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
                return null;
            }
            if (StringUtils.isEmpty(verifyCode, " 短信验证码不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }
        }
        final String url = "https://passport.account.example/clientapi/phone/checkRegCode";
        return new UserCenterRequest.Builder().url(url).params(UserCenterAPI.phoneCheckRegCode(projectId, phone, verifyCode)).buildPost();
    }

    /** 手机发送验证码 */
    public final UserCenterRequest phoneSendVerifyCode(final String cookie, final String projectId) {
        // Only the project id and cookie are checked; no phone is sent.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(projectId, "请输入项目标识!")) {
                return null;
            }
            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        final String url = "https://passport.account.example/clientapi/phone/sendVerifyCode";
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).params(UserCenterAPI.phoneSendVerifyCode(projectId)).buildPost();
    }

    /**
     * 手机注册
     */
    public final UserCenterRequest regPhone(final String projectId, final String phone, final String password, final String verifyCode) {
        // Whether the password is acceptable is left to StringUtils.isPwdAvailiabled. That check
        // runs after the phone checks, so a bad phone is reported first.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) {
                return null;
            }
            if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
                return null;
            }
            if (!StringUtils.isPwdAvailiabled(password)) {
                return null;
            }
            if (StringUtils.isEmpty(verifyCode, "短信验证码不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }
        }
        final String url = "https://passport.account.example/clientapi/reg/phone";
        final Map<String, String> params = UserCenterAPI.regPhone(projectId, phone, password, verifyCode);
        // No Cookie header is added; the password is handed as typed to UserCenterAPI.regPhone,
        // which builds the map.
        return new UserCenterRequest.Builder().url(url).params(params).buildPost();
    }

    /** 手机快速注册 */
    public final UserCenterRequest regPhoneQuick(final String cookie, final String projectId, final String phone, final String verifyCode) {
        // The cookie is not checked, yet it is added as the Cookie header whatever its value.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) {
                return null;
            }
            if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
                return null;
            }
            if (StringUtils.isEmpty(verifyCode, "短信验证码不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }
        }

        final String url = "https://passport.account.example/clientapi/phone/quickReg";
        final Map<String, String> params = UserCenterAPI.regPhoneQuick(projectId, phone, verifyCode);
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).params(params).buildPost();
    }

    /**
     * 手机快速发送注册验证码
     */
    public final UserCenterRequest phoneSendRegCodeQuick(String cookie, String projectId, String phone, String captchaCode, boolean needCaptcha) {
        // Thin wrapper: all checks and building happen in phoneSendCode, called with this
        // endpoint's URL.
        return phoneSendCode("https://passport.account.example/clientapi/phone/sendRegCode/quick", cookie, projectId, phone, captchaCode, needCaptcha);
    }

    /**
     * Shared by the three phone send-code methods, which differ only in the URL they pass. The
     * captcha code and a cookie are required only when needCaptcha is true, and the cookie message
     * then asks the user to fetch the captcha image again, which ties that cookie to the captcha.
     * With needCaptcha false, an empty captcha and an empty cookie both pass.
     */
    private final UserCenterRequest phoneSendCode(final String url, final String cookie, final String projectId, final String phone, final String captchaCode, final boolean needCaptcha) {
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) {
                return null;
            }
            if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
                return null;
            }
            if (needCaptcha) {
                if (StringUtils.isEmpty(captchaCode, "图片验证码不能为空!")) {
                    return null;
                }
                // The format check follows the emptiness check, so isCaptchaCodeAvailiabled never
                // sees an empty code here.
                if (!StringUtils.isCaptchaCodeAvailiabled(captchaCode, "图片验证码不合法，请重新输入!")) {
                    return null;
                }
            }
            // Checked after the captcha code, so an empty code is reported before a missing
            // cookie.
            if (needCaptcha && StringUtils.isEmpty(cookie, "请重新获取图片验证码!")) {
                return null;
            }
            if (StringUtils.isEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }
        }

        // captchaCode is passed even when needCaptcha is false, so it may be empty or null here;
        // UserCenterAPI.phoneSendRegCode receives it as given.
        final Map<String, String> params = UserCenterAPI.phoneSendRegCode(projectId, phone, captchaCode);
        // The Cookie header is added only when a cookie exists, so a caller without a captcha
        // session sends no header rather than an empty one.
        if (StringUtils.isEmpty(cookie)) {
            return new UserCenterRequest.Builder().url(url).params(params).buildPost();
        }
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).params(params).buildPost();
    }

    /**
     * 手机发送注册验证码
     */
    public final UserCenterRequest phoneSendRegCode(String cookie, String projectId, String phone, String captchaCode, boolean needCaptcha) {
        // Same as phoneSendRegCodeQuick, with the non-quick registration endpoint.
        return phoneSendCode("https://passport.account.example/clientapi/phone/sendRegCode", cookie, projectId, phone, captchaCode, needCaptcha);
    }

    /**
     *手机发送登录验证码
     */
    public final UserCenterRequest phoneSendLoginCode(String cookie, String projectId, String phone, String captchaCode, boolean needCaptcha) {
        // Same shared path, with the login-code endpoint.
        return phoneSendCode("https://passport.account.example/clientapi/phone/sendLoginCode", cookie, projectId, phone, captchaCode, needCaptcha);
    }

    /**
     * server端登录接口
     */
    public final UserCenterRequest thirdLogin(final String openId, final String accessToken) {
        // No input checks at all; openId and accessToken go to UserCenterAPI.qqLogin, and no
        // cookie is sent.
        return new UserCenterRequest.Builder().url("https://passport.account.example/clientapi/qq/remote").params(UserCenterAPI.qqLogin(openId, accessToken)).buildPost();
    }

    /**
     * 用户登录api
     */
    public final UserCenterRequest login(String cookie, String account, String password, String captchaCode, boolean needCaptcha) {
        // With checks on, account and password are always required, and the captcha pair follows
        // the same needCaptcha rule as phoneSendCode.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(account, "账号不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(password, "密码不能为空!")) {
                return null;
            }
            if (needCaptcha) {
                if (StringUtils.isEmpty(captchaCode, "图片验证码不能为空!")) {
                    return null;
                }
                if (!StringUtils.isCaptchaCodeAvailiabled(captchaCode, "图片验证码不合法，请重新输入!")) {
                    return null;
                }
            }
            if (needCaptcha && StringUtils.isEmpty(cookie, "请重新获取图片验证码!")) {
                return null;
            }
        }
        final String url = "https://passport.account.example/clientapi/login";
        // The password is hashed with MD5Utils.strMD5 before UserCenterAPI.login sees it, so only
        // the hash goes into the map.
        final Map<String, String> params = UserCenterAPI.login(account, MD5Utils.strMD5(password), captchaCode);
        // The header is added only when a cookie exists. With needCaptcha false an empty cookie is
        // allowed, and no header is sent.
        if (TextUtils.isEmpty(cookie)) {
            return new UserCenterRequest.Builder().url(url).params(params).buildPost();
        }
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).params(params).buildPost();
    }

    /**
     * 手机登录
     */
    public final UserCenterRequest loginPhoneMsg(String cookie, String projectId, String phone, String verifyCode) {
        // Checks the phone, its format and the code, but not projectId, which is passed to
        // UserCenterAPI.loginPhoneMsg as given.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) {
                return null;
            }
            if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
                return null;
            }
            if (StringUtils.isEmpty(verifyCode, "短信验证码不能为空!")) {
                return null;
            }
        }
        final String url = "https://passport.account.example/clientapi/phone/login";
        final Map<String, String> params = UserCenterAPI.loginPhoneMsg(projectId, phone, verifyCode);
        if (TextUtils.isEmpty(cookie)) {
            return new UserCenterRequest.Builder().url(url).params(params).buildPost();
        }
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).params(params).buildPost();
    }

    /**
     * 手机号未注册时快速注册并登录
     */
    public final UserCenterRequest loginWithUnRegisterPhone(String cookie, String projectId, String phone, String verifyCode) {
        // Reuses the UserCenterAPI.regPhoneQuick parameters with a different endpoint, so the body
        // matches regPhoneQuick. Unlike regPhoneQuick, the Cookie header is sent only when a
        // cookie is present.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) {
                return null;
            }
            if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
                return null;
            }
            if (StringUtils.isEmpty(verifyCode, "短信验证码不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(projectId, "项目标识不能为空!")) {
                return null;
            }
        }

        final Map<String, String> params = UserCenterAPI.regPhoneQuick(projectId, phone, verifyCode);
        final String url = "https://passport.account.example/clientapi/phone/QuickRegByPhone";
        if (TextUtils.isEmpty(cookie)) {
            return new UserCenterRequest.Builder().url(url).params(params).buildPost();
        }
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).params(params).buildPost();
    }


    /**
     * 手机号已注册时登录
     */
    public final UserCenterRequest loginWithRegisteredPhone(String cookie, String projectId, String phone, String verifyCode) {
        // Reuses the loginPhoneMsg parameters and checks with its own endpoint; projectId is not
        // checked.
        final String url = "https://passport.account.example/clientapi/phone/LoginByPhone";
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) {
                return null;
            }
            if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
                return null;
            }

            if (StringUtils.isEmpty(verifyCode, "短信验证码不能为空!")) {
                return null;
            }
        }

        final Map<String, String> params =  UserCenterAPI.loginPhoneMsg(projectId, phone, verifyCode);
        if (TextUtils.isEmpty(cookie)) {
            return new UserCenterRequest.Builder().url(url).params(params).buildPost();
        }
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).params(params).buildPost();
    }

    /**
     * 获取/刷新图片验证码
     */
    public final UserCenterRequest captcha(final String cookie, final ImageView imageView, final int placeId) {
        // No checks: builds an image request bound to imageView, with placeId passed as errResId.
        // When a cookie is present it is sent, so a refresh reuses the caller's current cookie;
        // without one the request goes out with no header.
        final String url = "https://passport.account.example/captcha";
        if (StringUtils.isEmpty(cookie)) {
            return new UserCenterRequest.Builder().url(url).imageView(imageView).errResId(placeId).buildImage();
        }
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).imageView(imageView).errResId(placeId).buildImage();
    }

    /**
     * 获取用户信息
     */
    public final UserCenterRequest userInfo(final String cookie) {
        // Built as a GET, unlike most builders here, which build POSTs; only the cookie is needed.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        final String url = "https://passport.account.example/clientapi/user/info";
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).buildGet();
    }

    /**
     * 查看用户是否被注册
     */
    public UserCenterRequest getPhoneStatus(String cookie, final String projectId, final String phone) {
        // These checks run every time, not behind the global flag. Only a null cookie drops the
        // header; an empty string is still sent as the Cookie value.
        if (StringUtils.isEmpty(projectId, "项目标识不能为空")) {
            return null;
        }
        if (StringUtils.isEmpty(phone, "手机号不能为空")) {
            return null;
        }
        if (!RegularPhone.isMobile(phone)) {
            ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
            return null;
        }
        final String url = "https://passport.account.example/clientapi/check/phoneStatus";
        if (cookie == null) {
            return new UserCenterRequest.Builder().url(url).params(UserCenterAPI.phoneStatus(projectId, phone)).buildPost();
        }
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).params(UserCenterAPI.phoneStatus(projectId, phone)).buildPost();
    }

    /**
     * Same checks and cookie rule as getPhoneStatus; only the endpoint and the UserCenterAPI map
     * differ.
     */
    public UserCenterRequest isEnableShowCaptcha(String cookie, final String projectId, final String phone) {
        if (StringUtils.isEmpty(projectId, "项目标识不能为空")) {
            return null;
        }
        if (StringUtils.isEmpty(phone, "手机号不能为空")) {
            return null;
        }
        if (!RegularPhone.isMobile(phone)) {
            ToastUtils.showLongToast("手机号码格式不正确，请重新输入!");
            return null;
        }
        final String url = "https://passport.account.example/clientapi/check/isEnableShowCaptcha";
        if (cookie == null) {
            return new UserCenterRequest.Builder().url(url).params(UserCenterAPI.isEnableShowCaptcha(projectId, phone)).buildPost();
        }
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).params(UserCenterAPI.isEnableShowCaptcha(projectId, phone)).buildPost();
    }

    /**
     * 修改密码api
     */
    public final UserCenterRequest password(String cookie, String oldPassword, String newPassword) {
        // Length bounds apply to the trimmed old password: 5 characters is rejected, 6 and 16
        // pass, 17 is rejected. The new password is compared with the old one after trimming both,
        // so "abc123 " and "abc123" count as the same. Only a differing new password then goes to
        // isPwdAvailiabled.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(oldPassword, "请输入旧密码")) {
                return null;
            }
            if (oldPassword.trim().length() <= 5) {
                ToastUtils.showLongToast("密码最少6个字符！");
                return null;
            }
            if (oldPassword.trim().length() > 16) {
                ToastUtils.showLongToast("密码最多16个字符！");
                return null;
            }
            if (oldPassword.trim().equals(newPassword.trim())) {
                ToastUtils.showLongToast("新密码不能和旧密码相同！");
                return null;
            }
            if (!StringUtils.isPwdAvailiabled(newPassword)) {
                return null;
            }
            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        final String url = "https://passport.account.example/clientapi/password";
        // Both passwords go to UserCenterAPI.password as typed, untrimmed; the trimming above
        // applies only to the checks.
        final Map<String, String> params = UserCenterAPI.password(oldPassword, newPassword);
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).params(params).buildPost();
    }

    /** 校验旧手机的验证码 */
    public UserCenterRequest checkOldPhoneV2(String cookie, String verifyCode){
        // Unconditional checks with no message; mid is UserCenterConfig.MID, and the code is sent
        // as given.
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            return null;
        }
        Map<String,String> params = new HashMap<>();
        params.put("mid", UserCenterConfig.MID);
        params.put("verifyCode", verifyCode);

        return new UserCenterRequest.Builder()
                .addParamsOrderV2(params)
                .url("https://passport.account.example/clientapi/nPhone/checkVerifyCode")
                .addHeader("Cookie", cookie).buildPost();
    }

    /** 编辑手机 */
    public UserCenterRequest editPhoneV2(String cookie, String phone, String verificationCode){
        // All three inputs are required every time. The phone is AES-encrypted into phoneNumber,
        // while the code is sent as given.
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        if (TextUtils.isEmpty(verificationCode)) {
            return null;
        }

        Map<String,String> params = new HashMap<>();
        params.put("mid", UserCenterConfig.MID);
        params.put("phoneNumber", AesEncrypter.encrypt(phone));
        params.put("verifyCode", verificationCode);

        return new UserCenterRequest.Builder()
                .addParamsOrderV2(params)
                .url("https://passport.account.example/clientapi/nPhone/edit")
                .addHeader("Cookie", cookie).buildPost();
    }

    /** 绑定手机 */
    public UserCenterRequest bindPhoneV2(String cookie, String phone, String verificationCode){
        // Same checks and parameters as editPhoneV2, sent to the bind endpoint.
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        if (TextUtils.isEmpty(verificationCode)) {
            return null;
        }

        Map<String,String> params = new HashMap<>();
        params.put("mid", UserCenterConfig.MID);
        params.put("phoneNumber", AesEncrypter.encrypt(phone));
        params.put("verifyCode", verificationCode);

        return new UserCenterRequest.Builder()
                .addParamsOrderV2(params)
                .url("https://passport.account.example/clientapi/nPhone/bind")
                .addHeader("Cookie", cookie).buildPost();
    }

    /**
     * 重置密码
     */
    public final UserCenterRequest findPwd(String cookie, final String from, final String code, final String newPwd) {
        // Cookie, source and code are checked with messages, then the new password through
        // isPwdAvailiabled; all four go to UserCenterAPI.pwdFind, which builds the map.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(cookie, "会话id不能为空")) {
                return null;
            }
            if (StringUtils.isEmpty(from, "来源不能为空")) {
                return null;
            }
            if (StringUtils.isEmpty(code, "验证码不能为空")) {
                return null;
            }
            if (!StringUtils.isPwdAvailiabled(newPwd)) {
                return null;
            }
        }
        final String url = "https://passport.account.example/clientapi/find/find";
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).params(UserCenterAPI.pwdFind(from, code, newPwd)).buildPost();

    }

    /**
     * 找回密码之获取找回方式
     */
    public final UserCenterRequest findPwdType(String cookie, final String account, final String captchaCode) {
        // There is no needCaptcha switch here: with checks on, the captcha code, its format and
        // the captcha cookie are always required, along with the account.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(account, "用户名不能为空")) {
                return null;
            }
            if (StringUtils.isEmpty(captchaCode, "图片验证码不能为空")) {
                return null;
            }
            if (!StringUtils.isCaptchaCodeAvailiabled(captchaCode, "图片验证码不合法，请重新输入!")) {
                return null;
            }
            if (StringUtils.isEmpty(cookie, "请重新获取图片验证码!")) {
                return null;
            }
        }
        final String url = "https://passport.account.example/clientapi/find/type";
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).params(UserCenterAPI.findPwdType(account, captchaCode)).buildPost();
    }

    /**
     * 重置密码之校验(手机or邮箱)验证码
     */
    public final UserCenterRequest pwdFindCheckCode(String cookie, String from, String code) {
        // Three checks in the order cookie, source, code; the session cookie is mandatory whenever
        // checks are on.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(cookie, "会话id不能为空")) {
                return null;
            }
            if (StringUtils.isEmpty(from, "来源不能为空")) {
                return null;
            }
            if (StringUtils.isEmpty(code, "验证码不能为空")) {
                return null;
            }
        }
        return new UserCenterRequest.Builder().url("https://passport.account.example/clientapi/find/checkcode").addHeader("Cookie", cookie).params(UserCenterAPI.pwdFindCheckCode(from, code)).buildPost();
    }

    /**
     * 重置密码之(手机or邮箱)发送验证码
     */
    public final UserCenterRequest pwdFindSendCode(String cookie, String from) {
        // Only the session cookie and the source are checked; no code is taken.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(cookie, "会话id不能为空")) {
                return null;
            }
            if (StringUtils.isEmpty(from, "来源不能为空")) {
                return null;
            }
        }
        return new UserCenterRequest.Builder().url("https://passport.account.example/clientapi/find/sendcode").addHeader("Cookie", cookie).params(UserCenterAPI.pwdFindSendCode(from)).buildPost();
    }

    /** 找回密码页地址 */
    public final String getFindPwdUrl() {
        // Returns a fixed page address instead of building a request.
        return "https://login.account.example/find";
    }


    /** 找回密码之获取会话 */
    public UserCenterRequest findPassword(String cookie, String account, String captchaCode){
        // Account, captcha code and cookie are required every time, with no message. The account
        // is AES-encrypted into username, while the captcha code is sent as typed.
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        if (TextUtils.isEmpty(captchaCode)) {
            return null;
        }
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }
        Map<String,String> params = new HashMap<>();
        params.put("mid", UserCenterConfig.MID);
        params.put("username", AesEncrypter.encrypt(account));
        params.put("captchaCode", captchaCode);

        return new UserCenterRequest.Builder()
                .addParamsOrderV2(params)
                .url("https://passport.account.example/clientapi/nFind/type")
                .addHeader("Cookie", cookie).buildPost();
    }

    /** 找回密码-校验验证码 */
    public UserCenterRequest checkCodeForFindPassword(String cookie, String from, String code){
        // from, cookie and code are required every time; mid comes from UserCenterConfig.MID.
        if (TextUtils.isEmpty(from)) {
            return null;
        }
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }
        if (TextUtils.isEmpty(code)) {
            return null;
        }
        Map<String,String> params = new HashMap<>();
        params.put("mid", UserCenterConfig.MID);
        params.put("code", code);
        params.put("from", from);

        return new UserCenterRequest.Builder()
                .addParamsOrderV2(params)
                .url("https://passport.account.example/clientapi/nFind/checkCode")
                .addHeader("Cookie", cookie).buildPost();
    }

    /** 获取图片验证码 */
    public final UserCenterRequest fetchCaptcha(String mid, String cookie){
        // Only mid is required, and the cookie decides whether a header is added. Built as a GET
        // with parameters, unlike captcha, which builds an image request.
        if (TextUtils.isEmpty(mid)) {
            return null;
        }
        Map<String,String> params = new HashMap<>();
        params.put("mid", mid);

        if(TextUtils.isEmpty(cookie)){
            return new UserCenterRequest.Builder()
                    .params(params)
                    .url("https://passport.account.example/captcha")
                    .buildGet();
        }
        return new UserCenterRequest.Builder()
                .params(params)
                .url("https://passport.account.example/captcha")
                .addHeader("Cookie", cookie)
                .buildGet();
    }

    /** 获取图片验证码 */
    public final UserCenterRequest fetchCaptchaV2(String cookie){
        // No checks at all. mid always comes from UserCenterConfig.MID, and the cookie adds a
        // header only when it is non-empty.
        Map<String,String> params = new HashMap<>();
        params.put("mid", UserCenterConfig.MID);

        if(TextUtils.isEmpty(cookie)){
            return new UserCenterRequest.Builder()
                    .addParamsOrderV2(params)
                    .url("https://passport.account.example/captcha/show")
                    .buildGet();
        }
        return new UserCenterRequest.Builder()
                .addParamsOrderV2(params)
                .url("https://passport.account.example/captcha/show")
                .addHeader("Cookie", cookie)
                .buildGet();
    }

    /** 找回密码-发送验证码 */
    public UserCenterRequest sendCodeForFindPassword(String cookie, String phone, String captchaCode){
        // Phone and cookie are required. The phone is sent under the key from without encryption.
        // captchaCode goes into a separate optional map, so an empty code leaves that map empty.
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        if (TextUtils.isEmpty(cookie)) {
            return null;
        }
        Map<String,String> params = new HashMap<>();
        params.put("mid", UserCenterConfig.MID);
        params.put("from", phone);
        Map<String,String> optionalParams = new HashMap<>();
        if(!TextUtils.isEmpty(captchaCode)){
            optionalParams.put("captchaCode", captchaCode);
        }


        return new UserCenterRequest.Builder()
                .addParamsOrderV2(params, optionalParams)
                .url("https://passport.account.example/clientapi/nFind/sendCode")
                .addHeader("Cookie", cookie).buildPost();
    }

    /** 手机号登录-发送验证码 */
    public UserCenterRequest sendCodeForPhoneLogin(String phone, String captchaCode, String cookie){
        // Only the phone is required. optionalParams stays null when there is no captcha code,
        // while the other builders here pass an empty map; the cookie is added as a header
        // whatever its value.
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        Map<String,String> params = UserCenterAPI.getPhoneLoginSendCodeParams(phone);
        Map<String,String> optionalParams = null;
        if(!TextUtils.isEmpty(captchaCode)){
            optionalParams = new HashMap<>();
            optionalParams.put("captchaCode", captchaCode);
        }
        return new UserCenterRequest.Builder()
                .url("https://passport.account.example/clientapi/nPhone/sendLoginCode")
                .addParamsOrderV2(params, optionalParams)
                .addHeader("Cookie", cookie)
                .buildPost();
    }

    /** 手机号验证码登录 */
    public UserCenterRequest loginByPhoneCode(String phone, String verifyCode, String cookie){
        // Only the phone is checked; verifyCode and the cookie are passed on even when empty.
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        Map<String,String> params = UserCenterAPI.getPhoneLoginParams(phone, verifyCode);
        return new UserCenterRequest.Builder()
                .url("https://passport.account.example/clientapi/nPhone/login")
                .addParamsOrderV2(params)
                .addHeader("Cookie", cookie)
                .buildPost();
    }

    /** 绑定手机、修改手机号码-发送验证码 */
    public UserCenterRequest sendCodeForBindPhone(String cookie, String sendType, String phone, String captchaCode){
        // Only sendType is required. The phone is AES-encrypted into the optional map only when
        // given, so a call without it sends just mid and sendType plus any captcha code. The
        // cookie adds a header only when it is non-empty.
        if (TextUtils.isEmpty(sendType)) {
            return null;
        }
        Map<String,String> params = new HashMap<>();
        Map<String,String> optionalParams = new HashMap<>();

        params.put("mid", UserCenterConfig.MID);
        params.put("sendType", sendType);
        if(!TextUtils.isEmpty(phone)){
            optionalParams.put("phoneNumber", AesEncrypter.encrypt(phone));
        }
        if(!TextUtils.isEmpty(captchaCode)){
            optionalParams.put("captchaCode", captchaCode);
        }


        if(TextUtils.isEmpty(cookie)){
            return new UserCenterRequest.Builder()
                    .addParamsOrderV2(params, optionalParams)
                    .url("https://passport.account.example/clientapi/nPhone/sendBindCode")
                    .buildPost();
        }
        return new UserCenterRequest.Builder()
                .addParamsOrderV2(params, optionalParams)
                .url("https://passport.account.example/clientapi/nPhone/sendBindCode")
                .addHeader("Cookie", cookie)
                .buildPost();
    }


    /**  手机一键登录 */
    public UserCenterRequest loginFastVerify(String token, String phone){

        // No checks; token and phone go straight to UserCenterAPI.getFastVerifyLoginParams, and no
        // cookie is sent.
        Map<String,String> params = UserCenterAPI.getFastVerifyLoginParams(token, phone);


        return new UserCenterRequest.Builder()
                .addParamsOrderV2(params)
                .url("https://passport.account.example/clientapi/nThAuthLogin/index")
                .buildPost();
    }

    /** 第三方登录 */
    public UserCenterRequest loginThirdPart(String platform, String openId, String accessToken){
        // Posts to the same endpoint as loginFastVerify; only the parameter map differs.
        Map<String,String> params = UserCenterAPI.getThirdPartLoginParams(platform, openId, accessToken);

        return new UserCenterRequest.Builder()
                .addParamsOrderV2(params)
                .url("https://passport.account.example/clientapi/nThAuthLogin/index")
                .buildPost();
    }

    /** 手机号绑定 */
    public UserCenterRequest bindFastVerify(String verifyPhone, String phone, String token){
        // No checks and no cookie; the map comes from UserCenterAPI.getFastVerifyBindParams.
        Map<String,String> params = UserCenterAPI.getFastVerifyBindParams(verifyPhone, phone, token);

        return new UserCenterRequest.Builder()
                .addParamsOrderV2(params)
                .url("https://passport.account.example/clientapi/nThAuthLogin/shanYanBindPhone")
                .buildPost();
    }

    /** 第三方登录后绑定手机 */
    public final UserCenterRequest loginBindPhone(String mid, String act, String phone, String verifyCode, String pushData, String cookie){
        // With checks on, the phone, its format, the code and mid are checked. act and pushData
        // are never checked and are put into the map as given.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(phone, "手机号码不能为空!")) {
                return null;
            }
            if (!RegularPhone.isMobile(phone)) {
                ToastUtils.showLongToast("手机号码格式不对，请重新输入!");
                return null;
            }
            if (StringUtils.isEmpty(verifyCode, "短信验证码不能为空!")) {
                return null;
            }
            if (StringUtils.isEmpty(mid, "项目标识不能为空!")) {
                return null;
            }
        }
        Map<String,String> params = new HashMap<>();
        params.put("mid", mid);
        params.put("act", act);
        params.put("verifyCode", verifyCode);
        // Only the phone is encrypted; the code and pushData are sent as given.
        params.put("phoneNumber", AesEncrypter.encrypt(phone));
        params.put("pushData", pushData);

        return new UserCenterRequest.Builder()
                .url("https://passport.account.example/clientapi/nThAuthLogin/bindPhone")
                .addParamsOrderV2(params)
                .addHeader("Cookie", cookie)
                .buildPost();
    }

    /** 第三方登录后绑定手机-发送验证码 */
    public final UserCenterRequest loginBindPhoneSendCode(String act, String mid, String phone, String captchaCode, String cookie){
        // No checks at all, even behind the flag. captchaCode is the only optional field, and the
        // phone is always AES-encrypted into the required map.
        Map<String,String> params = new HashMap<>();
        Map<String,String> optionalParams = new HashMap<>();
        params.put("mid", mid);
        params.put("act", act);
        if(!TextUtils.isEmpty(captchaCode)){
            optionalParams.put("captchaCode", captchaCode);
        }
        params.put("phoneNumber", AesEncrypter.encrypt(phone));

        return new UserCenterRequest.Builder()
                .url("https://passport.account.example/clientapi/nThAuthLogin/sendCode")
                .addParamsOrderV2(params, optionalParams)
                .addHeader("Cookie", cookie)
                .buildPost();
    }


    /** 已注册手机号发送登录验证码 */
    public UserCenterRequest sendMsgForRegistered(String mid, String phone, String cookie, String verifyCode){
        // mid and phone are required; the cookie and the code are not.
        if (TextUtils.isEmpty(mid)) {
            return null;
        }
        if (TextUtils.isEmpty(phone)) {
            return null;
        }

        // Sends one AES-encrypted JSON body under the data key instead of separate fields. Any
        // exception while filling the JSON is only printed, so whatever was added before it is
        // still encrypted and sent.
        JSONObject body = new JSONObject();

        try {
            body.put("mid", mid);
            body.put("phone", phone);
            // Seconds by integer division: 12,345,678 ms becomes 12,345.
            body.put("timestamp", (System.currentTimeMillis()/1000));

            if(!TextUtils.isEmpty(verifyCode)){
                body.put("checkCode", verifyCode);
            }
            // The sign covers mid, phone and timestamp only; checkCode is in the body but not in
            // the signed map.
            Map<String,String> params = new HashMap<>();
            params.put("mid", mid);
            params.put("phone", phone);
            // The signed timestamp is the one in the JSON.
            params.put("timestamp", String.valueOf(body.get("timestamp")));

            String signNew = HttpParamsUtils.buildSign(params);
            // The sign key is left out when buildSign returns an empty value.
            if(!TextUtils.isEmpty(signNew)){
                body.put("sign", signNew);
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // The whole JSON text, including the sign, is encrypted as a single value.
        String encryptedBody = AesEncrypter.encrypt(body.toString());

        return new UserCenterRequest.Builder()
                .addParams("data", encryptedBody)
                .addHeader("Cookie", cookie)
                .url("https://passport.account.example/clientapi/phone/sendLoginPhoneCode")
                .buildPost();
    }


    /** 未注册手机号发送快速注册验证码 */
    public UserCenterRequest sendMsgForUnRegister(String mid, String phone, String cookie, String verifyCode){
        // Same body, signing and encryption as sendMsgForRegistered; only the endpoint differs.
        if (TextUtils.isEmpty(mid)) {
            return null;
        }
        if (TextUtils.isEmpty(phone)) {
            return null;
        }

        JSONObject body = new JSONObject();

        try {
            body.put("mid", mid);
            body.put("phone", phone);
            body.put("timestamp", (System.currentTimeMillis()/1000));

            if(!TextUtils.isEmpty(verifyCode)){
                body.put("checkCode", verifyCode);
            }
            Map<String,String> params = new HashMap<>();
            params.put("mid", mid);
            params.put("phone", phone);
            // Reads the timestamp back from the JSON, so the signed value and the sent value are
            // the same number.
            params.put("timestamp", String.valueOf(body.get("timestamp")));

            String signNew = HttpParamsUtils.buildSign(params);
            if(!TextUtils.isEmpty(signNew)){
                body.put("sign", signNew);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        String encryptedBody = AesEncrypter.encrypt(body.toString());

        return new UserCenterRequest.Builder()
                .addParams("data", encryptedBody)
                .addHeader("Cookie", cookie)
                .url("https://passport.account.example/clientapi/phone/sendRegPhoneCode/quick")
                .buildPost();
    }

    /**
     * 帐号登录
     */
    public UserCenterRequest loginPassword(String account, String pass, String cookie, String token, String accountKey, String checkCode){

        // Five inputs are required every time, with no message; checkCode alone is optional.
        if(TextUtils.isEmpty(account)){
            return null;
        }
        if(TextUtils.isEmpty(pass)){
            return null;
        }
        if(TextUtils.isEmpty(cookie)){
            return null;
        }
        if(TextUtils.isEmpty(token)){
            return null;
        }
        if(TextUtils.isEmpty(accountKey)){
            return null;
        }

        Map<String,String> params = new HashMap<>();
        params.put("mid", UserCenterConfig.MID);
        // The password is MD5-hashed first and the hash is then AES-encrypted, so the raw password
        // never enters the map; the token is only MD5-hashed.
        params.put("password", AesEncrypter.encrypt(MD5Utils.strMD5(pass)) );
        params.put("flToken", MD5Utils.strMD5(token) );
        // accountKey 为帐号参数名
        params.put(accountKey, AesEncrypter.encrypt(account));

        Map<String,String> optionalParams = new HashMap<>();
        if(!TextUtils.isEmpty(checkCode)){
            optionalParams.put("checkCode", checkCode);
        }


        // checkCode goes in the optional map, so an absent code adds nothing.
        return new UserCenterRequest.Builder()
                .url("https://passport.account.example/clientapi/nUserLogin/index")
                .addParamsOrderV2(params, optionalParams)
                .addHeader("Cookie", cookie)
                .buildPost();
    }


    /** 获取 联合登陆账户配置信息 */
    public UserCenterRequest getUnionLoginAppConfig(String packageName, String sourcePkgName){
        // Builds with addParamsOrder, not the V2 variant used by the V2 login and find-password
        // methods.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(packageName, "项目标识不能为空")) {
                return null;
            }
            if (StringUtils.isEmpty(sourcePkgName, "包名不能为空")) {
                return null;
            }
        }
        Map<String,String> params = UserCenterAPI.getUnionLoginAppConfig(packageName, sourcePkgName);
        return new UserCenterRequest.Builder()
                .addParamsOrder(params)
                .url("https://passport.account.example/clientapi/UnionLogin/GetConfig")
                .buildPost();
    }

    /** 获取 联合登陆账户配置信息 */
    public UserCenterRequest fetchUnionLoginConfig(String mid, String packageName, String versionCode){
        // mid, packageName and versionCode are required every time, with no message, and are sent
        // through addParamsOrder.
        if(TextUtils.isEmpty(mid)){
            return null;
        }
        if(TextUtils.isEmpty(packageName)){
            return null;
        }
        if(TextUtils.isEmpty(versionCode)){
            return null;
        }

        //请求参数
        Map<String, String> params = new HashMap<>();
        params.put("packageName", packageName);
        params.put("versionCode", versionCode);
        params.put("mid", mid);

        return new UserCenterRequest.Builder()
                .url("https://passport.account.example/clientapi/unionLogin/getConfig")
                .addParamsOrder(params)
                .buildPost();
    }



    /** 联合登陆认证 */
    public UserCenterRequest unionlogin(String headftoken, String projectId, String sourceProjectId, String cookie, String data){

        // With the flag on, all five inputs must be non-empty. Two of them pass a message to
        // StringUtils.isEmpty, and the rest fail without one.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (TextUtils.isEmpty(headftoken)) {
                return null;
            }
            if (StringUtils.isEmpty(projectId, "项目标识不能为空")) {
                return null;
            }
            if (StringUtils.isEmpty(sourceProjectId, "被调应用项目标识不能为空")) {
                return null;
            }
            if (TextUtils.isEmpty(cookie)) {
                return null;
            }
            if (TextUtils.isEmpty(data)) {
                return null;
            }
        }

        //去掉数据中的 I=
        String encryptedData = "";
        // replace removes every occurrence of I=, not just a prefix: "aI=bI=c" becomes "abc".
        if(data.contains("I=")){
            data = data.replace("I=","");
        }

        // An encryption failure leaves encryptedData empty, which makes the method return null
        // below.
        try{
            encryptedData = AesEncrypter.encrypt(data);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The caller's token is MD5-hashed and sent as the X-UC-FTOKEN header, not as a parameter.
        String ftoken = MD5Utils.strMD5(headftoken);



        // Returns null rather than sending a request with an empty payload or token header.
        if(TextUtils.isEmpty(encryptedData) || TextUtils.isEmpty(ftoken)){
            return null;
        }

        Map<String, String> params = UserCenterAPI.unionlogin(projectId, sourceProjectId, encryptedData);

        return new UserCenterRequest.Builder()
                .addParamsOrder(params)
                .addHeader("X-UC-FTOKEN", ftoken)
                .addHeader("Cookie", cookie)
                .url("https://passport.account.example/clientapi/UnionLogin")
                .buildPost();
    }


    /** 获取 Ftoken */
    public UserCenterRequest fetchFToken(String projectId, String versionCode, String loginVersion){
        // Passes an empty cookie, which the four-argument form treats as no Cookie header.
        return fetchFToken(projectId,versionCode,loginVersion,"");
    }


    /** 获取 Ftoken*/
    public UserCenterRequest fetchFToken(String projectId, String versionCode, String loginVersion, String cookie){

        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(projectId, "项目标识不能为空")) {
                return null;
            }
            if (StringUtils.isEmpty(versionCode, "版本号不能为空")) {
                return null;
            }
            if (StringUtils.isEmpty(loginVersion, "内部版本号不能为空")) {
                return null;
            }
        }


        // Argument order matters: loginVersion comes before versionCode in this UserCenterAPI
        // call, the reverse of this method's own parameters.
        Map<String, String> params = UserCenterAPI.getFTokenParams(projectId, loginVersion, versionCode);

        UserCenterRequest.Builder builder = new UserCenterRequest.Builder()
                .url("https://passport.account.example/clientapi/check/faction")
                .addParamsOrder(params);
        // The builder is kept in a variable so that the header can be added only when a cookie
        // exists.
        if(!TextUtils.isEmpty(cookie)){
            builder.addHeader("Cookie", cookie);
        }
        return builder.buildPost();
    }


    /** 头像上传 */
    public final UserCenterRequest uploadAvator(String sendCookie, String imageFilePath){
        // File checks run only with the flag on. The file must exist and decode as a bitmap, and
        // its in-memory size divided by 1024 must not exceed 500, so 512,000 gives 500 and passes
        // while 513,024 gives 501 and fails. The bitmap is decoded only to measure it.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(sendCookie, "请登录")) {
                return null;
            }
            if (StringUtils.isEmpty(imageFilePath, "头像路径不能为空")) {
                return null;
            }
            File file = new File(imageFilePath);
            boolean flag = file.exists();
            if (flag) {
                Bitmap photoBmp = BitmapFactory.decodeFile(imageFilePath);
                if (photoBmp == null) {
                    ToastUtils.showLongToast("头像文件不存在，请检查文件");
                    return null;
                } else {
                    // Integer division by 1024 truncates, so any size below 513,024 passes this
                    // test.
                    if (ImageUtils.getBitmapsize(photoBmp) / 1024 > 500) {
                        ToastUtils.showLongToast("图片太大，请重新上传");
                        return null;
                    }
                    // Frees the decoded pixels once they are measured; the upload sends the file
                    // itself, not this bitmap.
                    photoBmp.recycle();
                }
            } else {
                ToastUtils.showLongToast("头像文件不存在，请检查文件");
                return null;
            }
        }

        // The File is built again outside the flag block, so the request is made whether or not
        // the checks ran.
        File file = new File(imageFilePath);
        final String url = "https://passport.account.example/clientapi/avatar/upload";
        // The multipart Content-Type header is set by hand alongside the file body.
        return new UserCenterRequest.Builder().url(url).addHeader("Content-Type", "multipart/form-data").addHeader("Cookie", sendCookie).file(file).buildPost();
    }


    /** 手机快速注册后设置密码 */
    public final UserCenterRequest setPassword(String cookie, String pageSource, String password){
        // Unlike password(), isPwdAvailiabled runs before the 6 to 16 character bounds on the
        // trimmed password, and the cookie is checked last.
        if (UserCenterConfig.GLOBAL_ENABLE_CHECK_INPUT_PARAMS) {
            if (StringUtils.isEmpty(password, "请输入密码")) {
                return null;
            }
            if (!StringUtils.isPwdAvailiabled(password)) {
                return null;
            }
            if (password.trim().length() <= 5) {
                ToastUtils.showLongToast("密码最少6个字符！");
                return null;
            }
            if (password.trim().length() > 16) {
                ToastUtils.showLongToast("密码最多16个字符！");
                return null;
            }
            if (StringUtils.isEmpty(cookie, "请重新登录!")) {
                return null;
            }
        }
        final String url = "https://passport.account.example/clientapi/password/setPassword";
        final Map<String, String> params = UserCenterAPI.setPassword(password);
        return new UserCenterRequest.Builder().url(url).addHeader("Cookie", cookie).params(params).buildPost();
    }


    /**
     * 取消当前请求
     */
    public final void cancelRequest(final String tag) {
        // Cancels whatever call OKHttpClientManager currently holds; with no held call this does
        // nothing.
        Call call = OKHttpClientManager.getInstance().getCall();
        if (call != null) {
            call.cancel();
        }
    }


    /**
     * 设置网络请求证书
     *
     * @param certificates 证书文件流
     */
    public void setCertificate(InputStream... certificates) {
        // Delegates with no key store and no key store password.
        setCertificates(certificates, null, null);
    }


    /**
     * 为OkHttpClient设置可信任证书
     *
     * @param certificates         证书
     * @param bksFile              密钥库
     * @param password             证书密码
     */
    public void setCertificates(InputStream[] certificates, InputStream bksFile, String password) {
        // Forwards all three arguments unchanged to the shared OKHttpClientManager.
        OKHttpClientManager.getInstance().setCertificates(certificates, bksFile, password);
    }

    /**
     * 获取上下文环境
     *
     * @return Context
     */
    public Context getApplicationContext() {
        // Null until init has run.
        return mContext;
    }
}
