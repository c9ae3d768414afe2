/*
 * Shows a page in a WebView created in code and placed in the content frame of
 * activity_common_webview. onCreate reads the title and URL from the "extra_left_title" and
 * "extra_url" extras before initWebView, which needs url both to enable JavaScript and to load the
 * page. The back key steps through page history first and leaves only when there is none, while
 * the title bar's left button finishes directly. onDestroy detaches and destroys the WebView.
 */
package com.zendevan;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.zendevan.library1.util.UcLog;

import java.lang.reflect.Method;

public class WebViewActivity extends BaseActivity2 {

    private TitleBarView titleBar;
    private FrameLayout contentLayout;
    private String leftTitle;
    private String url;
    private WebView webView;

    private void initWebView() {
        UcLog.i("initWebView");
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();

        // Missing settings mean the view is never added or loaded, which leaves the content area
        // empty.
        if (settings == null) {
            return;
        }

        // Runs after url is set, because enableJavaScript does nothing for an empty URL.
        enableJavaScript(webView, url);
        disableAccessibility();

        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        webView.setHorizontalScrollBarEnabled(false);

        settings.setAllowFileAccess(true);

        CookieManager.getInstance().setAcceptCookie(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
            }
        });

        // The view is added before loadUrl; with no content frame the page still loads but is not
        // shown.
        if (contentLayout != null) {
            contentLayout.addView(webView);
        }

        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }



    private void onBackClicked(View view) {
        finish();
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_common_webview);
        titleBar = findViewById(R.id.titleBar);
        contentLayout = findViewById(R.id.content);
        Intent intent = getIntent();
        if (intent != null) {
            leftTitle = intent.getStringExtra("extra_left_title");
            url = intent.getStringExtra("extra_url");
        }
        initWebView();
        titleBar.setBtnRightVisibility(View.GONE);
        // The left button finishes at once, unlike the back key, which first walks back through
        // page history.
        titleBar.getBtnLeft().setOnClickListener(view -> onBackClicked(view));
        // Without a title extra, the bar keeps the layout's default text.
        if (!TextUtils.isEmpty(leftTitle)) {
            titleBar.setTitle(leftTitle);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Detached from contentLayout before destroy, since destroy is meant for a WebView
            // already removed from the view tree.
            contentLayout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    // 在 API 17 上通过反射将无障碍服务状态置为关闭
    private void disableAccessibility() {
        // Skips the reflective call when accessibility is already off; any failure is printed and
        // ignored.
        if (Build.VERSION.SDK_INT == 17) {
            try {
                AccessibilityManager mgr = (AccessibilityManager) getSystemService(ACCESSIBILITY_SERVICE);
                if (!mgr.isEnabled()) {
                    return;
                }
                Method setState = mgr.getClass().getDeclaredMethod("setState", int.class);
                setState.setAccessible(true);
                setState.invoke(mgr, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void enableJavaScript(WebView webView, String url) {
        if (webView == null || TextUtils.isEmpty(url)) {
            return;
        }
        try {
            WebSettings settings = webView.getSettings();
            if (settings == null) {
                return;
            }
            // On API 16 a failure to enable JavaScript falls back to turning it off; other
            // versions enable it directly, and the outer catch prints any error.
            if (Build.VERSION.SDK_INT == 16) {
                try {
                    settings.setJavaScriptEnabled(true);
                } catch (Exception e) {
                    settings.setJavaScriptEnabled(false);
                }
            } else {
                settings.setJavaScriptEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
