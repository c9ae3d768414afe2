/*
 * Settings object built through Builder: the builder collects preload entries and config URLs in
 * lists and keeps the scalar options, then build() copies those fields into a new FastH5Config
 * whose getters return them as they are. Fields never set keep Java defaults: thread count 0,
 * logging off and no WebView creator.
 */
package com.galdetix.fasth5;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK初始化配置
 */
public class FastH5Config {
    /**
     * assets下离线包的文件夹名称
     */
    private final List<String> preloadUrls;
    /**
     * 云控配置的地址
     */
    private final List<String> configUrls;
    /**
     * WebView池的大小
     */
    private final int threadCount;
    private final FastWebViewCreator webViewCreator;
    /**
     * 是否打开日志
     */
    private final boolean enabled;

    /**
     * The two lists are the builder's own objects, not copies, so adding to the builder after
     * build() also changes every config it already built.
     */
    private FastH5Config(Builder builder) {
        preloadUrls = builder.preloadUrls;
        configUrls = builder.configUrls;
        threadCount = builder.threadCount;
        webViewCreator = builder.webViewCreator;
        enabled = builder.enabled;
    }

    public List<String> getPreloadUrls() {
        return preloadUrls;
    }

    public List<String> getConfigUrls() {
        return configUrls;
    }

    /**
     * 磁盘缓存大小（字节）：不设置，为0时SdkConfig取默认值
     */
    public int getCacheSize() {
        // Always 0, because the builder offers no cache-size setter.
        return 0;
    }

    public int getThreadCount() {
        return threadCount;
    }

    public FastWebViewCreator getWebViewCreator() {
        return webViewCreator;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public static class Builder {
        private final List<String> preloadUrls = new ArrayList<>();
        private final List<String> configUrls = new ArrayList<>();
        /**
         * Stays 0 unless setThreadCount is called; no range check is made here.
         */
        private int threadCount;
        private FastWebViewCreator webViewCreator;
        private boolean enabled;

        public Builder addPreloadUrl(String path) {
            preloadUrls.add(path);
            return this;
        }

        public Builder addConfigUrl(String url) {
            configUrls.add(url);
            return this;
        }

        public Builder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public Builder setWebViewCreator(FastWebViewCreator webViewCreator) {
            this.webViewCreator = webViewCreator;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public FastH5Config build() {
            return new FastH5Config(this);
        }
    }
}
