/*
 * Result callback of the a_2 interface for a UnicomLoginClient; its single a(String) handler runs
 * in the native library loaded below.
 */
package com.mobile.auth.gatewayauth.login;

final class ResultCallback2 implements com.unicom.xiaowo.login.a_2 {

    static {
        System.loadLibrary("alicomphonenumberauthsdk-releaseLog_alijtca_plus");
    }

    final UnicomLoginClient client;

    ResultCallback2(UnicomLoginClient client) {
        this.client = client;
    }

    @Override
    public final native void a(String content);
}
