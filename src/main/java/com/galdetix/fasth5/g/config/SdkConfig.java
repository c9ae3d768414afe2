/*
 * Exposes the FastH5Config given to setConfig through a lazily created singleton, filling in
 * defaults for unset values. getInstance throws until setConfig has stored a non-null config, and
 * every getter reads the static config at call time, so a later setConfig takes effect on the
 * existing instance.
 */
package com.galdetix.fasth5.g.config;

import com.galdetix.fasth5.FastH5Config;
import com.galdetix.fasth5.FastWebViewCreator;
import com.galdetix.fasth5.g.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class SdkConfig {
    public static volatile SdkConfig instance;
    public static FastH5Config config;

    public static void setConfig(FastH5Config fastH5Config) {
        if (fastH5Config != null) {
            config = fastH5Config;
        } else {
            Logger.info("SDKConfig init fastH5Config is null");
        }
    }

    /**
     * Double-checked locking on the volatile field creates the instance at most once across
     * threads.
     */
    public static SdkConfig getInstance() {
        if (config == null) {
            throw new IllegalArgumentException("SDKConfig need init");
        }
        if (instance == null) {
            synchronized (SdkConfig.class) {
                if (instance == null) {
                    instance = new SdkConfig();
                }
            }
        }

        return instance;
    }

    public List<String> getPreloadUrls() {
        return config == null ? new ArrayList<>() : config.getPreloadUrls();
    }

    /**
     * e.g. an unset size of 0 gives 8 * 1024 * 1024 = 8388608 bytes.
     */
    public int getCacheSize() {
        // The default applies when the cache size is unset or not positive.
        return config == null || config.getCacheSize() <= 0 ? 8 * 1024 * 1024 : config.getCacheSize();// 默认缓存8M
    }

    public List<String> getConfigUrls() {
        return config != null ? config.getConfigUrls() : new ArrayList<>();
    }

    public FastWebViewCreator getWebViewCreator() {
        return config != null ? config.getWebViewCreator() : null;
    }

    /**
     * Falls back to 4 threads when the configured count is zero or negative.
     */
    public int getThreadCount() {
        return config != null && config.getThreadCount() > 0 ? config.getThreadCount() : 4;
    }

    public boolean isEnabled() {
        return config != null && config.isEnabled();
    }
}
