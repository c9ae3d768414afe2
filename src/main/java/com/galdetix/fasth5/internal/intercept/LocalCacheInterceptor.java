/*
 * First link of the interception chain: answers from a cached WebSource matching the request's url
 * and md5, and otherwise passes the request on to the next interceptor.
 */
package com.galdetix.fasth5.internal.intercept;

import android.webkit.WebResourceResponse;

import com.galdetix.fasth5.core.WebSource;
import com.galdetix.fasth5.cache.CacheManager;

public class LocalCacheInterceptor implements Interceptor {

    /**
     * 缓存 命中处理拦截器
     */
    @Override
    public WebResourceResponse intercept(InterceptRequest request) {
        if (request == null) {
            return null;
        }
        WebSource source = CacheManager.getWebSource(request.getUrl(), request.getMd5());
        return source == null ? request.proceed() : new WebResourceResponse(source.getMimeType(), source.getEncoding(), source.getInputStream());
    }
}
