/*
 * Entry point for WebView request interception: URLs the router maps to an md5 are served through
 * a cache-then-network interceptor chain, and every other URL gets null so the WebView loads it
 * itself.
 */
package com.galdetix.fasth5.internal.intercept;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.galdetix.fasth5.core.SdkInitializer;
import com.galdetix.fasth5.g.cloud.CloudController;
import com.galdetix.fasth5.g.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class WebInterceptor {

    public static WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // An SDK initialization failure turns interception off for every request.
        if (SdkInitializer.hasInitException) {
            return null;
        }
        Logger.info("interceptRequest" + url);
        String md5 = CloudController.resolveCachedRouter(url);
        if (TextUtils.isEmpty(md5)) {
            return null;
        }
        // Order matters: the cache interceptor runs first and calls proceed into the network one
        // only on a miss.
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new LocalCacheInterceptor());
        interceptors.add(new NetworkInterceptor());
        return new InterceptRequest(url, md5, interceptors).proceed();
    }
}
