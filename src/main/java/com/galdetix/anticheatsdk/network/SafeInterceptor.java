/*
 * An OkHttp interceptor that lets IOExceptions through unchanged and wraps any other Throwable
 * from the chain in a new IOException.
 */
package com.galdetix.anticheatsdk.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 把请求链路里的运行时异常转成 IOException，让它走 Callback.onFailure，而不是打断 OkHttp 的线程
 */
public class SafeInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (IOException e) {
            // Rethrown as is, so existing IOExceptions are not wrapped twice.
            throw e;
        } catch (Throwable t) {
            // The original Throwable is kept as the cause for Callback.onFailure to inspect.
            throw new IOException(t);
        }
    }
}
