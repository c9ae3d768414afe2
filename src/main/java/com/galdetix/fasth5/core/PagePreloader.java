/*
 * Warms up a page by loading its URL into a WebView taken from the shared WebViewPool, then
 * reports a preload_page event.
 */
package com.galdetix.fasth5.core;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.galdetix.fasth5.g.util.EventReporter;
import com.galdetix.fasth5.g.util.Logger;

public class PagePreloader {
    /**
     * 预加载页面
     *
     * @param url 需要预加载的页面url.
     */
    public static void preload(Context context, String url) {

        if (context == null || TextUtils.isEmpty(url)) {
            Logger.info("preload url or fastH5Config may be null");
            return;
        }
        // The view is now registered as active in the pool, and only recycleWebView returns it to
        // the idle queue.
        WebView webView = WebViewPool.getInstance().obtainWebView(context);
        webView.loadUrl(url);
        EventReporter.reportEvent("preload_page");
    }
}
