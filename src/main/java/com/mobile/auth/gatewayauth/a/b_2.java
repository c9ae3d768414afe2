/*
 * Token callback tied to one a_2 owner, kept in field a; the result JSON is handled by the native
 * onGetTokenComplete.
 */
package com.mobile.auth.gatewayauth.a;

import com.cmic.sso.sdk.auth.TokenListener;

import org.json.JSONObject;

/**
 * 移动开发tokenlistener
 */
final class b_2 implements TokenListener {
    final a_2 a;

    static {
        System.loadLibrary("alicomphonenumberauthsdk-releaseLog_alijtca_plus");
    }

    b_2(a_2 owner) {
        super();
        this.a = owner;
    }

    @Override
    public final native void onGetTokenComplete(JSONObject result);
}
