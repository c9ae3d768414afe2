/*
 * Static entry point: init stores the application context and hands it with the config to
 * SdkInitializer, while preload and clearCache forward straight to PagePreloader and CacheManager.
 */
package com.galdetix.fasth5;

import android.content.Context;

import com.galdetix.fasth5.cache.CacheManager;
import com.galdetix.fasth5.core.PagePreloader;
import com.galdetix.fasth5.core.SdkInitializer;

/**
 * FastH5 SDK入口
 */
public class FastH5 {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    /**
     * 在Application中主线程调用，WebView池需要在主线程创建
     */
    public static void init(Context context, FastH5Config config) {
        // Only the application context is kept, so the stored context outlives any Activity passed
        // in; a null context stays null and still reaches SdkInitializer.
        FastH5.context = context == null ? null : context.getApplicationContext();
        SdkInitializer.init(FastH5.context, config);
    }

    /**
     * 预加载页面，占用池中的一个WebView
     */
    public static void preload(Context context, String url) {
        PagePreloader.preload(context, url);
    }

    public static void clearCache() {
        CacheManager.clearCache();
    }
}
