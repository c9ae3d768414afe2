package com.galdetix.proverb.lib.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.galdetix.fasth5.internal.intercept.WebInterceptor;
import com.galdetix.proverb.lib.R;
import com.galdetix.proverb.lib.base.BaseActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * 网页页：标题栏（可选）加 NativeChildWebView，页面资源先从 fasth5 的缓存取
 */
public class WebActivity extends BaseActivity {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_PULL_REFRESH = "pullRefresh";

    protected NativeChildWebView webView;

    public static void start(Activity activity, String url, Class<? extends WebActivity> clazz) {
        start(activity, url, null, false, clazz);
    }

    public static void start(Activity activity, String url, String title, boolean pullRefresh,
                             Class<? extends WebActivity> clazz) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        activity.startActivity(new Intent(activity, clazz == null ? WebActivity.class : clazz)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_PULL_REFRESH, pullRefresh));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getIntent().getStringExtra(EXTRA_TITLE));
        webView = new NativeChildWebView(this);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new BridgeWebView.BridgeWebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return WebInterceptor.shouldInterceptRequest(view, request.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_TITLE))) {
                    setTitleText(view.getTitle());
                }
                onPageLoaded();
            }
        });
        FrameLayout container = findViewById(R.id.webContainer);
        container.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        onWebViewCreated(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    /**
     * 页面加载前调用，子类在这里挂上 JS 桥
     */
    protected void onWebViewCreated(NativeChildWebView webView) {
    }

    /**
     * 页面加载完成（JS 桥已就绪）
     */
    protected void onPageLoaded() {
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
