// Stand-in for the carrier one-key login SDK's operator client base (com.mobile.auth.gatewayauth;
// the SDK also names it a_2). One client per carrier (a.a_2 for CMCC, login.UnicomLoginClient for
// CUCC); the native library gives the methods their bodies.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.content.Intent;

public abstract class OperatorAuthClient {
    /** Vendor key, e.g. "cm_zyhl". */
    protected String vendorKey;
    /** Carrier, "CMCC" or "CUCC". */
    protected String carrierType;
    protected Context context;
    /** Listener of the pending token request. */
    protected TokenResultListener tokenListener;
    /** The app's id and key (secret) at the carrier. */
    protected String appId;
    protected String sceneCode;
    /** Request timeout in ms. */
    protected int timeout;

    /** Sets the client up. */
    public abstract void a();

    /** Asks the carrier for a login token. */
    public abstract void a(Context context, String appId, Intent intent, String appKey, TokenResultListener listener);

    public abstract void a(TokenResultListener listener);

    /** Pre-login: checks that the carrier can tell the number. */
    public abstract void a(String appId, int timeout, PreLoginResultListener listener);

    public abstract void a(String appId, TokenResultListener listener);

    /** Asks the carrier for the masked number. */
    public abstract void a(String phone, String appId, OnLoginPhoneListener listener);

    /** Quits the login. */
    public abstract void b();
}
