/*
 * Unicom-side operator auth client. The constructor fills the inherited OperatorAuthClient fields
 * and then calls a(), while creating an instance and every operation run in the native library.
 * The helper and the two callback slots are private state that only those native methods can
 * reach.
 */
package com.mobile.auth.gatewayauth.login;

import android.content.Context;
import android.content.Intent;

import com.mobile.auth.gatewayauth.OnLoginPhoneListener;
import com.mobile.auth.gatewayauth.OperatorAuthClient;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.unicom.xiaowo.login.UniAuthHelper;

public class UnicomLoginClient extends OperatorAuthClient {

    static {
        System.loadLibrary("alicomphonenumberauthsdk-releaseLog_alijtca_plus");
    }

    private String sessionId;
    private com.unicom.xiaowo.login.a_2 loginCallback;
    private com.unicom.xiaowo.login.b_2 failureCallback;
    private UniAuthHelper authHelper;

    /**
     * Starts null; the constructor is private, so callers get a client from the static native
     * factory below.
     */
    private static UnicomLoginClient instance = null;

    private UnicomLoginClient(Context context, TokenResultListener listener,
                              String appId, String sceneCode, int timeout) {
        this.context = context;
        this.tokenListener = listener;
        this.appId = appId;
        this.sceneCode = sceneCode;
        this.authHelper = UniAuthHelper.getInstance(context);
        this.timeout = timeout;
        this.vendorKey = "cu_xw";
        this.carrierType = "CUCC";
        // Called last, so every field above, including vendorKey "cu_xw" and carrierType "CUCC",
        // is already assigned when the native a() runs; moving it up would leave some of them
        // unset.
        a();
    }

    /**
     * 创建实例
     */
    public static native UnicomLoginClient a(Context context, TokenResultListener listener,
                                             String secretKey, String sceneCode, int timeout);

    @Override
    public final native void a();

    @Override
    public final native void a(Context context, String task, Intent intent, String operator, TokenResultListener listener);

    @Override
    public final native void a(TokenResultListener listener);

    @Override
    public final native void a(String secretKey, int timeout, PreLoginResultListener listener);

    @Override
    public final native void a(String secretKey, TokenResultListener listener);

    @Override
    public final native void a(String token, String exId, OnLoginPhoneListener listener);

    @Override
    public final native void b();
}
