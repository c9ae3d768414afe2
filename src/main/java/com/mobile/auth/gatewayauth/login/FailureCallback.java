/*
 * Failure callback of the b_2 interface for a UnicomLoginClient; both a overloads, with and
 * without a Throwable, run in the native library.
 */
package com.mobile.auth.gatewayauth.login;

final class FailureCallback implements com.unicom.xiaowo.login.b_2 {

    static {
        System.loadLibrary("alicomphonenumberauthsdk-releaseLog_alijtca_plus");
    }

    final UnicomLoginClient client;

    FailureCallback(UnicomLoginClient client) {
        this.client = client;
    }

    @Override
    public final native void a(String errorMsg, Throwable error);

    @Override
    public final native void a(String errorMsg);
}
