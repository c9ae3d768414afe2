/*
 * Authorization client for the carrier type CMCC. The private constructor fills the inherited
 * context, listener, appId, sceneCode, timeout, vendorKey and carrierType fields, gets an
 * AuthnHelper from the application context, runs the native a(), then hands the timeout to the
 * helper. Instances come from the native static factory a(...), and every operation method is
 * implemented in the native library.
 */
package com.mobile.auth.gatewayauth.a;

import android.content.Context;
import android.content.Intent;

import com.cmic.sso.sdk.auth.AuthnHelper;
import com.cmic.sso.sdk.auth.TokenListener;
import com.mobile.auth.gatewayauth.OnLoginPhoneListener;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;

/**
 * 移动运营商授权
 */
public class a_2 extends com.mobile.auth.gatewayauth.OperatorAuthClient {
    static {
        // Class initialization loads the native library before any of the native methods below can
        // run.
        System.loadLibrary("alicomphonenumberauthsdk-releaseLog_alijtca_plus");
    }

    private static a_2 s = null;
    private AuthnHelper r;
    private TokenListener q;

    private a_2(Context context, TokenResultListener tokenResultListener, String appId, String appKey, int time) {
        this.context = context;
        this.tokenListener = tokenResultListener;
        this.appId = appId;
        this.sceneCode = appKey;
        this.r = AuthnHelper.getInstance(context.getApplicationContext());
        this.timeout = time;
        this.vendorKey = "cm_zyhl";
        this.carrierType = "CMCC";
        // The native a() runs only after every inherited field has been assigned, and before
        // setOverTime.
        a();
        // The timeout given to the helper is the same time value stored in timeout.
        this.r.setOverTime(this.timeout);
    }

    /**
     * The constructor is private, so other classes obtain instances through this native factory.
     */
    public static native a_2 a(Context context, TokenResultListener tokenResultListener, String appId, String appKey, int time);

    @Override
    public final native void a();

    @Override
    public final native void a(Context context, String appId, Intent intent, String appKey, TokenResultListener tokenResultListener);

    @Override
    public final native void a(TokenResultListener tokenResultListener);

    @Override
    public final native void a(String appId, int time, PreLoginResultListener preLoginResultListener);

    @Override
    public final native void a(String appId, TokenResultListener tokenResultListener);

    @Override
    public final native void a(String phone, String appId, OnLoginPhoneListener onLoginPhoneListener);

    @Override
    public final native void b();
}
