// Stand-in for the carrier one-key login SDK's token listener (com.mobile.auth.gatewayauth),
// whose public part is not in the repo. ret is a JSON text: vendorName, and token or msg.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
