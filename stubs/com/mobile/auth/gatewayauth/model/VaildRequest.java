// Stand-in for the carrier one-key login SDK's CSRF token request body
// (com.mobile.auth.gatewayauth.model); RequestUtils.buildRequest fills it.
package com.mobile.auth.gatewayauth.model;

public class VaildRequest {
    private final String method = "alibaba.aliqin.pns.csrf.token";
    private String token;
    private String packageName;
    private String timestamp;

    public String getMethod() {
        return method;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
