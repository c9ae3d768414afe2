// Stand-in for the carrier one-key login SDK's pre-login listener (com.mobile.auth.gatewayauth).
// A pre-login checks that the carrier can tell this phone's number.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {

    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
