// Stand-in for the carrier one-key login SDK's CSRF token callback (com.mobile.auth.gatewayauth).
package com.mobile.auth.gatewayauth;

public interface CsrfTokenCallback {

    void onSuccess(String csrf);

    void onFailed();
}
