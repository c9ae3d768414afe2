/*
 * Overwrites each request's User-Agent header with SystemUserAgent's value when that value is
 * non-empty.
 */
package com.galdetix.anticheatsdk.network;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 给请求带上 SDK 的 User-Agent（系统 UA + 包名和版本）
 */
public class UAInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String userAgent = SystemUserAgent.getUserAgent();
        // With a null or empty value the request goes on unchanged, keeping any User-Agent it
        // already had.
        if (!TextUtils.isEmpty(userAgent)) {
            request = request.newBuilder().header("User-Agent", userAgent).build();
        }
        return chain.proceed(request);
    }
}
