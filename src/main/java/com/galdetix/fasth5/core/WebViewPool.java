/*
 * Keeps a bounded queue of idle WebViews, each wrapped in a MutableContextWrapper so one instance
 * can be rebound to whatever Context asks for it. init must run first: it builds the queue with
 * the configured count of pre-created views, and until then obtainWebView and recycleWebView only
 * log and return. obtainWebView polls the queue, or creates a fresh view when it is empty, and
 * records the view in activeViews. recycleWebView detaches and resets the view, rebinds it to the
 * application context and requeues it if there is room.
 */
package com.galdetix.fasth5.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.galdetix.fasth5.FastWebViewCreator;
import com.galdetix.fasth5.g.config.SdkConfig;
import com.galdetix.fasth5.g.util.Logger;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * WebView的对象池管理
 */
public class WebViewPool {
    /**
     * Its capacity equals maxPoolSize, and it stays null until init gets a non-null context and
     * creator.
     */
    public LinkedBlockingQueue<WebView> webViewQueue; //存储WebView的队列
    /**
     * Comes from SdkConfig.getThreadCount(), and init rejects values above 12.
     */
    public int maxPoolSize; //最大维护的WebView数量
    /**
     * Keys are views handed out and not yet recycled; the value is unused. The map has no locking
     * of its own.
     */
    public HashMap<WebView, Object> activeViews = new HashMap<>(); //当前已获取的WebView池
    public FastWebViewCreator webViewCreator;

    /**
     * Declared volatile so the double-checked locking in getInstance publishes a fully constructed
     * pool to other threads.
     */
    public static volatile WebViewPool instance;//对象池单例

    /**
     * 单例模式获取WebViewPool
     *
     * @return WebViewPool
     */
    public static WebViewPool getInstance() {
        if (instance == null) {
            synchronized (WebViewPool.class) {
                if (instance == null) {
                    instance = new WebViewPool();
                }
            }
        }
        return instance;
    }

    /**
     * 从队列中获取WebView
     *
     * @return 可用的WebView
     */
    public WebView obtainWebView(Context context) {
        if (context == null) {
            Logger.info("WebViewPool", "getWebView context is null");
            return null;
        }
        if (webViewQueue == null) {
            Logger.info("WebViewPool", "removeWebView mWebViewQueue is null");
            return null;
        }

        // poll does not block and returns null when the queue is empty. A pooled view is first
        // rebound to the caller's context; the cast holds because init and this method create
        // every view with a MutableContextWrapper.
        WebView webView = webViewQueue.poll();
        //有可用的WebView,否则按需创建
        if (webView != null) {
            ((MutableContextWrapper) webView.getContext()).setBaseContext(context);
            Logger.info("WebViewPool", "poll from queue：" + webViewQueue.size());
        } else {
            // Views created on demand also get a wrapper, so they can later be recycled into the
            // queue like preloaded ones.
            webView = webViewCreator.create(new MutableContextWrapper(context));
            Logger.info("WebViewPool", "recreate WebView：" + webViewQueue.size());
        }
        //将webView加入已获取的WebView池
        activeViews.put(webView, true);
        return webView;
    }

    /**
     * 回收WebView
     *
     * @param webView 回收的webView
     */
    public void recycleWebView(WebView webView) {

        if (webView == null) {
            Logger.info("WebViewPool", "removeWebView webView is null");
            return;
        }
        // Only views issued by obtainWebView are accepted. A second recycle of the same view is a
        // logged no-op, because the first call already removed it from activeViews.
        if (!activeViews.containsKey(webView)) {
            Logger.info("WebViewPool", "removeWebView not contains webView");
            return;
        }
        if (webViewQueue != null) {
            activeViews.remove(webView);
            // Removing the view from its parent lets a later caller add it to a new layout.
            ViewParent viewParent = webView.getParent();
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(webView);
            }

            resetWebView(webView);
            // mutableContext可能是activity
            if (webView.getContext() instanceof MutableContextWrapper) {
                MutableContextWrapper mutableContext = (MutableContextWrapper) webView.getContext();
                //清除可能持有的Context
                mutableContext.setBaseContext(mutableContext.getApplicationContext());
                // A full queue means the view is dropped: with maxPoolSize 3 and 3 idle views, the
                // recycled one is not queued.
                if (webViewQueue.size() < maxPoolSize) {
                    webViewQueue.offer(webView);//没有达到最大池容量，直接入队复用
                }
                Logger.info("WebViewPool", "remove! " + webViewQueue.size() + " mMaxSize:" + maxPoolSize);
            }
            // A view whose context is an Activity itself, rather than a wrapper, fails the check
            // above and so is never queued.
            if (webView.getContext() instanceof Activity) {
                //重点：业务注意避免MutableContextWrapper 引用Activity导致内存泄露
                Logger.info("WebViewPool", "Abandon this webview  ， It will cause leak if enqueue !");
            }
        } else {
            Logger.info("WebViewPool", "removeWebView mWebViewQueue is null");
        }
    }

    /**
     * WebView对象池的初始化
     *
     * @param context 应用上下文
     */
    public void init(Context context) {
        int poolMaxSize = SdkConfig.getInstance().getThreadCount();
        FastWebViewCreator fastWebViewCreator = SdkConfig.getInstance().getWebViewCreator();

        // Checked before the null checks, so an oversized count throws even when the context is
        // null.
        if (poolMaxSize > 12) {
            throw new IllegalArgumentException("init poolMaxSize over limit size");
        }
        if (context == null || fastWebViewCreator == null) {
            Logger.info("WebViewPool", "init context or fastWebViewCreator may be null");
            return;
        }
        // Only the first successful call builds the pool. Later calls only log, so a changed
        // configured size does not resize it.
        if (webViewQueue == null) {
            this.maxPoolSize = poolMaxSize;
            this.webViewCreator = fastWebViewCreator;
            // Each preloaded WebView gets its own wrapper, so rebinding one in obtainWebView leaves
            // the idle ones on the application context.
            webViewQueue = new LinkedBlockingQueue<>(poolMaxSize);
            WebView webView;
            // A count of 3, for example, creates three views up front and fills the queue to its
            // capacity.
            for (int i = 0; i < poolMaxSize; i++) {
                webView = webViewCreator.create(new MutableContextWrapper(context));
                webViewQueue.add(webView);
            }
        } else {
            Logger.info("WebViewPool has init");
        }
    }

    /**
     * 将WebView重置
     *
     * @param webView 被重置的WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    public final void resetWebView(WebView webView) {
        if (webView == null) {
            Logger.info("WebViewPool", "resetWebView webView is null");
            return;
        }
        // Loading an empty URL and then stopping halts whatever page was in progress before the
        // clients are removed.
        webView.loadUrl("");
        webView.stopLoading();
        // Clearing both clients drops the previous user's callback objects so they are not carried
        // into the next use.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        //清除缓存
        webView.clearCache(true);
        //清除历史记录
        webView.clearHistory();
        // Settings are restored to fixed values so the next user does not inherit changes made by
        // the previous one.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.getSettings().setSupportZoom(false);   //禁止缩放
        webView.getSettings().setUseWideViewPort(true); //调整到适合webview大小
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 通过js打开新窗口
        webView.getSettings().setDomStorageEnabled(true); // 启用DOM存储

        webView.getSettings().setBuiltInZoomControls(false);//是否显示缩放按钮，默认false
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webView.getSettings().setLoadWithOverviewMode(false);//不缩放至屏幕的大小

        webView.getSettings().setTextZoom(100);
        // Ends on about:blank so a reused view starts from an empty page.
        webView.loadUrl("about:blank");
    }
}
