/*
 * Carries one URL and its md5 through the interceptor list; the stored index makes each
 * InterceptRequest good for a single pass.
 */
package com.galdetix.fasth5.internal.intercept;

import android.webkit.WebResourceResponse;

import java.util.List;

/**
 * 拦截链：依次交给拦截器处理，全部未处理时返回null
 */
public class InterceptRequest {

    private final String url;
    private final String md5;
    private final List<Interceptor> interceptors;
    private int index;

    public InterceptRequest(String url, String md5, List<Interceptor> interceptors) {
        this.url = url;
        this.md5 = md5;
        this.interceptors = interceptors;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public WebResourceResponse proceed() {
        if (interceptors == null || index >= interceptors.size()) {
            return null;
        }
        // The index advances before the call, so an interceptor that calls proceed reaches the
        // next one; with two interceptors, the third call returns null.
        return interceptors.get(index++).intercept(this);
    }
}
