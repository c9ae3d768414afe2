/*
 * Link in InterceptRequest's chain; returning a response ends the chain early.
 */
package com.galdetix.fasth5.internal.intercept;

import android.webkit.WebResourceResponse;

/**
 * 请求拦截器，未处理时调用request.proceed()交给下一个拦截器
 */
public interface Interceptor {

    WebResourceResponse intercept(InterceptRequest request);
}
