// Stand-in for the carrier one-key login SDK's native library
// (libalicomphonenumberauthsdk-releaseLog_alijtca_plus), which can't be had: Robolectric shadows
// that give the native methods of com.mobile.auth.gatewayauth Java bodies. The package is listed
// in robolectric.properties instrumentedPackages, so its loadLibrary calls and the native methods
// without a body here do nothing; these classes are listed in shadows=. Bodies exist for what the
// SDK's classes need to run: the carrier clients' token, pre-login and masked-number requests
// (through the carrier SDKs com.cmic.sso.sdk.auth and com.unicom.xiaowo.login), the settings
// store's maps (SharedPreferences), the CSRF request and the reports (to the gateway server,
// https://pns.gateway.example, or server.override when set).
package com.mobile.auth.shadows;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.mobile.auth.gatewayauth.CsrfTokenCallback;
import com.mobile.auth.gatewayauth.OnLoginPhoneListener;
import com.mobile.auth.gatewayauth.OperatorAuthClient;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.login.UnicomLoginClient;
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;
import com.mobile.auth.gatewayauth.model.UStruct;
import com.mobile.auth.gatewayauth.request.ConfigStore;
import com.mobile.auth.gatewayauth.request.CryptoHelper;
import com.mobile.auth.gatewayauth.request.RequestDispatcher;
import com.unicom.xiaowo.login.UniAuthHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public final class AuthSdkNative {
    static final String GATEWAY = "https://pns.gateway.example";
    static final String PKG = "com.mobile.auth.gatewayauth.";
    static final String CMCC_TERMS = "https://wap.cmpassport.example/resources/html/contract.html";
    static final String CUCC_TERMS = "https://opencloud.wostore.example/authz/resource/html/disclaimer.html";

    private AuthSdkNative() {
    }

    /** CMCC client (a.a_2): each call of the factory makes the instance; its CMCC listener is b_2. */
    @Implements(com.mobile.auth.gatewayauth.a.a_2.class)
    public static class CmccClient {
        @RealObject
        com.mobile.auth.gatewayauth.a.a_2 real;

        @Implementation
        protected static com.mobile.auth.gatewayauth.a.a_2 a(Context context, TokenResultListener listener,
                String appId, String appKey, int time) {
            Class<?> type = com.mobile.auth.gatewayauth.a.a_2.class;
            Object client = create(type.getName(), new Class<?>[]{Context.class, TokenResultListener.class,
                    String.class, String.class, int.class}, context, listener, appId, appKey, time);
            set(null, type, "s", client);
            return (com.mobile.auth.gatewayauth.a.a_2) client;
        }

        @Implementation
        protected void a() {
            set(real, real.getClass(), "q", create(PKG + "a.b_2", new Class<?>[]{real.getClass()}, real));
        }

        /** Token: the answer goes to the SDK's listener b_2, which tells the given listener. */
        @Implementation
        protected void a(Context context, String appId, Intent intent, String appKey, TokenResultListener listener) {
            set(real, OperatorAuthClient.class, "tokenListener", listener);
            helper().loginAuth(str(real, "appId"), str(real, "sceneCode"), (TokenListener) get(real, real.getClass(), "q"));
        }

        @Implementation
        protected void a(String appId, int timeout, PreLoginResultListener listener) {
            helper().getPhoneInfo(str(real, "appId"), str(real, "sceneCode"), result -> {
                if ("0".equals(result.optString("resultCode"))) {
                    listener.onTokenSuccess("CMCC");
                } else {
                    listener.onTokenFailed("CMCC", ret("CMCC", "msg", result.optString("desc")));
                }
            });
        }

        @Implementation
        protected void a(String phone, String appId, OnLoginPhoneListener listener) {
            helper().getPhoneInfo(str(real, "appId"), str(real, "sceneCode"), result -> {
                if ("0".equals(result.optString("resultCode"))) {
                    listener.onGetLoginPhone(new LoginPhoneInfo(result.optString("securityphone"), "CMCC",
                            "中国移动认证服务条款", CMCC_TERMS));
                } else {
                    listener.onGetFailed(ret("CMCC", "msg", result.optString("desc")));
                }
            });
        }

        private AuthnHelper helper() {
            return (AuthnHelper) get(real, real.getClass(), "r");
        }
    }

    /** CMCC's answer to a token request, told to the client's pending listener. */
    @Implements(className = PKG + "a.b_2")
    public static class CmccTokenListener {
        @RealObject
        Object real;

        @Implementation
        protected void onGetTokenComplete(org.json.JSONObject result) {
            Object client = get(real, real.getClass(), "a");
            tokenResult((TokenResultListener) get(client, OperatorAuthClient.class, "tokenListener"), "CMCC",
                    "0".equals(result.optString("resultCode")) ? result.optString("token") : null, result.optString("desc"));
        }
    }

    /** CUCC client: each call of the factory makes the instance; its CUCC callbacks are
     * ResultCallback2 and FailureCallback. */
    @Implements(UnicomLoginClient.class)
    public static class UnicomClient {
        @RealObject
        UnicomLoginClient real;

        @Implementation
        protected static UnicomLoginClient a(Context context, TokenResultListener listener, String secretKey,
                String sceneCode, int timeout) {
            Object client = create(UnicomLoginClient.class.getName(), new Class<?>[]{Context.class,
                    TokenResultListener.class, String.class, String.class, int.class}, context, listener, secretKey, sceneCode, timeout);
            set(null, UnicomLoginClient.class, "instance", client);
            return (UnicomLoginClient) client;
        }

        @Implementation
        protected void a() {
            Class<?>[] types = {UnicomLoginClient.class};
            set(real, UnicomLoginClient.class, "loginCallback", create(PKG + "login.ResultCallback2", types, real));
            set(real, UnicomLoginClient.class, "failureCallback", create(PKG + "login.FailureCallback", types, real));
        }

        @Implementation
        protected void a(Context context, String task, Intent intent, String operator, TokenResultListener listener) {
            set(real, OperatorAuthClient.class, "tokenListener", listener);
            helper().getLoginToken(str(real, "appId"), str(real, "sceneCode"), timeout(),
                    (com.unicom.xiaowo.login.a_2) get(real, UnicomLoginClient.class, "loginCallback"),
                    (com.unicom.xiaowo.login.b_2) get(real, UnicomLoginClient.class, "failureCallback"));
        }

        @Implementation
        protected void a(String secretKey, int timeout, PreLoginResultListener listener) {
            helper().getLoginPhone(str(real, "appId"), str(real, "sceneCode"), timeout(),
                    content -> listener.onTokenSuccess("CUCC"),
                    failure(message -> listener.onTokenFailed("CUCC", ret("CUCC", "msg", message))));
        }

        @Implementation
        protected void a(String token, String exId, OnLoginPhoneListener listener) {
            helper().getLoginPhone(str(real, "appId"), str(real, "sceneCode"), timeout(),
                    content -> listener.onGetLoginPhone(new LoginPhoneInfo(JSON.parseObject(content).getString("mobile"),
                            "CUCC", "中国联通认证服务协议", CUCC_TERMS)),
                    failure(message -> listener.onGetFailed(ret("CUCC", "msg", message))));
        }

        private UniAuthHelper helper() {
            return (UniAuthHelper) get(real, UnicomLoginClient.class, "authHelper");
        }

        private int timeout() {
            return (Integer) get(real, OperatorAuthClient.class, "timeout");
        }
    }

    /** CUCC's answer to a token request. */
    @Implements(className = PKG + "login.ResultCallback2")
    public static class UnicomResult {
        @RealObject
        Object real;

        @Implementation
        protected void a(String content) {
            tokenResult(listenerOf(real), "CUCC", JSON.parseObject(content).getString("token"), content);
        }
    }

    /** CUCC's failure of a token request. */
    @Implements(className = PKG + "login.FailureCallback")
    public static class UnicomFailure {
        @RealObject
        Object real;

        @Implementation
        protected void a(String errorMsg, Throwable error) {
            tokenResult(listenerOf(real), "CUCC", null, errorMsg + ": " + error);
        }

        @Implementation
        protected void a(String errorMsg) {
            tokenResult(listenerOf(real), "CUCC", null, errorMsg);
        }
    }

    /** The settings store: each bucket's map as JSON in SharedPreferences. */
    @Implements(ConfigStore.class)
    public static class Settings {

        @Implementation
        protected static HashMap<String, Object> a(Context context, String bucket) {
            String json = prefs(context).getString(bucket, null);
            return json == null ? new HashMap<>() : new HashMap<>(JSON.parseObject(json));
        }

        @Implementation
        protected static void a(Context context, HashMap<String, Object> settings, String bucket) {
            prefs(context).edit().putString(bucket, JSON.toJSONString(settings)).apply();
        }

        private static SharedPreferences prefs(Context context) {
            return context.getSharedPreferences("gatewayauth_config", Context.MODE_PRIVATE);
        }
    }

    /** Sends a request's text to the gateway and returns the answer's text. */
    @Implements(CryptoHelper.class)
    public static class Crypto {

        @Implementation
        protected static String a(String content) throws IOException {
            return post("/pns/api", content);
        }
    }

    /** One dispatcher; the CSRF fetch and the reports run on its pool. */
    @Implements(RequestDispatcher.class)
    public static class Dispatcher {
        @RealObject
        RequestDispatcher real;

        @Implementation
        protected static RequestDispatcher a(Context context) {
            Object dispatcher = get(null, RequestDispatcher.class, "instance");
            if (dispatcher == null) {
                dispatcher = create(RequestDispatcher.class.getName(), new Class<?>[]{Context.class}, context);
                set(null, RequestDispatcher.class, "instance", dispatcher);
            }
            return (RequestDispatcher) dispatcher;
        }

        @Implementation
        protected void a(CsrfTokenCallback callback, String version) {
            pool().execute((Runnable) create(PKG + "request.CsrfTokenFetcher",
                    new Class<?>[]{RequestDispatcher.class, String.class, CsrfTokenCallback.class}, real, version, callback));
        }

        @Implementation
        protected void a(UStruct model) {
            a(model, "", "");
        }

        @Implementation
        protected void a(UStruct model, String text, String title) {
            pool().execute((Runnable) create(PKG + "request.StructReportTask",
                    new Class<?>[]{RequestDispatcher.class, UStruct.class, String.class, String.class}, real, model, text, title));
        }

        private ExecutorService pool() {
            return (ExecutorService) get(real, RequestDispatcher.class, "executor");
        }
    }

    /** Sends one report (the struct plus the task's appId and token) to the gateway's log. */
    @Implements(className = PKG + "request.StructReportTask")
    public static class ReportTask {
        @RealObject
        Object real;

        @Implementation
        protected void run() {
            JSONObject report = (JSONObject) JSON.toJSON(get(real, real.getClass(), "struct"));
            report.put("appId", get(real, real.getClass(), "appId"));
            report.put("token", get(real, real.getClass(), "token"));
            try {
                post("/pns/log", report.toJSONString());
            } catch (IOException e) {
                // a lost report changes nothing for the caller
                e.printStackTrace();
            }
        }
    }

    // ------------------------------------------------------------------ helpers

    interface Failure {
        void on(String message);
    }

    static com.unicom.xiaowo.login.b_2 failure(Failure failure) {
        return new com.unicom.xiaowo.login.b_2() {
            @Override
            public void a(String errorMsg, Throwable error) {
                failure.on(errorMsg + ": " + error);
            }

            @Override
            public void a(String errorMsg) {
                failure.on(errorMsg);
            }
        };
    }

    static TokenResultListener listenerOf(Object callback) {
        Object client = get(callback, callback.getClass(), "client");
        return (TokenResultListener) get(client, OperatorAuthClient.class, "tokenListener");
    }

    /** Tells a token listener: success with the token, else failure with the message. */
    static void tokenResult(TokenResultListener listener, String vendor, String token, String failure) {
        if (listener == null) {
            return;
        }
        if (!TextUtils.isEmpty(token)) {
            listener.onTokenSuccess(ret(vendor, "token", token));
        } else {
            listener.onTokenFailed(ret(vendor, "msg", failure));
        }
    }

    static String ret(String vendor, String key, String value) {
        JSONObject ret = new JSONObject();
        ret.put("vendorName", vendor);
        ret.put(key, value);
        return ret.toJSONString();
    }

    static String post(String path, String body) throws IOException {
        String base = System.getProperty("server.override");
        URL url = new URL((TextUtils.isEmpty(base) ? GATEWAY : base) + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = connection.getResponseCode();
        if (code >= 400) {
            throw new IOException("HTTP " + code + " from " + url);
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String str(Object client, String name) {
        return (String) get(client, OperatorAuthClient.class, name);
    }

    static Object get(Object target, Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Object target, Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object create(String className, Class<?>[] types, Object... args) {
        try {
            Constructor<?> constructor = Class.forName(className).getDeclaredConstructor(types);
            constructor.setAccessible(true);
            return constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
