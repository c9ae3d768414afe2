// Stand-in for China Mobile's (CMCC) number-authentication SDK listener
// (com.cmic.sso.sdk.auth.TokenListener).
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {

    /** resultCode "0" with token or securityphone; otherwise resultCode and desc. */
    void onGetTokenComplete(JSONObject result);
}
