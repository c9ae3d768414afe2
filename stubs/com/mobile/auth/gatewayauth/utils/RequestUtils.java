// Stand-in for the carrier one-key login SDK's request helper (com.mobile.auth.gatewayauth.utils):
// a fresh request token, and the JSON text of a request that CryptoHelper.a(String) sends.
package com.mobile.auth.gatewayauth.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.model.VaildRequest;

import java.util.UUID;

public final class RequestUtils {

    private RequestUtils() {
    }

    public static String generateToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String buildRequest(Context context, String token, VaildRequest request) {
        request.setToken(token);
        request.setPackageName(context == null ? "" : context.getPackageName());
        request.setTimestamp(TimeUtils.now());
        return JSON.toJSONString(request);
    }
}
