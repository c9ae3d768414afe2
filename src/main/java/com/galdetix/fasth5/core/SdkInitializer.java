/*
 * Starts the SDK. It stores the supplied config, sets debug logging from it, fills the WebView
 * pool and initialises the cache, all on the calling thread. It then hands bundled offline package
 * extraction and CloudController.loadAll to a background task.
 */
package com.galdetix.fasth5.core;

import android.content.Context;

import com.galdetix.fasth5.FastH5Config;
import com.galdetix.fasth5.core.assets.AssetsManager;
import com.galdetix.fasth5.cache.CacheManager;
import com.galdetix.fasth5.g.cloud.CloudController;
import com.galdetix.fasth5.g.config.SdkConfig;
import com.galdetix.fasth5.g.util.EventReporter;
import com.galdetix.fasth5.g.util.Logger;
import com.galdetix.fasth5.internal.download.TaskExecutor;

import java.io.IOException;

public class SdkInitializer {
    /**
     * Set only in the IOException branch of init, and init never clears it.
     */
    public static boolean hasInitException;

    public static void init(Context context, FastH5Config fastH5Config) {
        if (context == null || fastH5Config == null) {
            Logger.info("SDKInit context or fastH5Config may be null");
            EventReporter.reportEvent("sdkinit_params_null");
            return;
        }
        try {
            // Must run first, because WebViewPool.init reads its pool size and WebView creator
            // from SdkConfig.getInstance().
            SdkConfig.setConfig(fastH5Config);
            Logger.setDebugEnabled(SdkConfig.getInstance().isEnabled());
            // An IllegalArgumentException for a pool size above 12 is not caught here and reaches
            // the caller.
            WebViewPool.getInstance().init(context);
            // The cache is initialised before the background task starts, since that task stores
            // extracted offline files through CacheManager.
            CacheManager.init(context);
            //异步执行离线包预解压和云控的拉取
            TaskExecutor.execute(() -> {
                //执行离线资源的预加载
                AssetsManager.preloadAll(context);

                //执行离线资源的拉取
                CloudController.loadAll();
            });
        } catch (IOException e) {
            e.printStackTrace();
            SdkInitializer.hasInitException = true;
            Logger.info("SDKInit", "SDKInit init has exception initHasException");
        }
    }
}
