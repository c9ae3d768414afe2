/*
 * Fetches every configured cloud config url in the background, pre-caches the routers and
 * resources each config lists, and answers which cache key (md5) a requested url maps to. loadAll
 * starts one task per url on TaskExecutor; each task fetches JSON through ConfigLoader, parses it
 * into a CloudConfig, passes it to apply for downloading, and then stores it in configCache keyed
 * by the config url. resolveCachedRouter reads configCache under the same lock the tasks use to
 * write it, so it returns null until at least one fetch has finished.
 */
package com.galdetix.fasth5.g.cloud;

import android.text.TextUtils;

import com.galdetix.fasth5.cache.CacheManager;
import com.galdetix.fasth5.core.SdkInitializer;
import com.galdetix.fasth5.core.WebSource;
import com.galdetix.fasth5.g.config.SdkConfig;
import com.galdetix.fasth5.g.net.ConfigLoader;
import com.galdetix.fasth5.g.util.EventReporter;
import com.galdetix.fasth5.g.util.Logger;
import com.galdetix.fasth5.internal.download.DownloadCallback;
import com.galdetix.fasth5.internal.download.ResourceDownloader;
import com.galdetix.fasth5.internal.download.TaskExecutor;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CloudController {

    /**
     * Number of fetch tasks still running; atomic, since worker threads count it down at once.
     */
    public static final AtomicInteger pendingCount = new AtomicInteger();
    /**
     * Maps each config url to its last parsed CloudConfig; every access is synchronized on this
     * map because worker tasks write it while lookups read it.
     */
    public static final Map<String, CloudConfig> configCache = new HashMap<>();

    public static void loadAll() {
        if (SdkInitializer.hasInitException) {
            return;
        }

        if (pendingCount.get() != 0) {
            return; // 正在更新中,就不再更新了
        }
        List<String> urls = SdkConfig.getInstance().getConfigUrls();
        // The counter is set to the number of urls before any task starts, and each task
        // decrements it once whether it succeeds or throws, so it returns to zero only after every
        // fetch has ended; an empty url list leaves it at zero.
        pendingCount.set(urls.size());
        for (final String url : urls) {
            TaskExecutor.execute(() -> {

                try {
                    JSONObject response = ConfigLoader.fetchJson(url);
                    CloudConfig config = CloudConfig.parse(response);
                    // apply runs before caching, so downloads are queued before the config becomes
                    // visible to resolveCachedRouter. A failed fetch yields an empty config, which
                    // apply ignores because of its empty baseUrl but which is still cached.
                    apply(config);
                    synchronized (configCache) {
                        if (config != null) {
                            configCache.put(url, config);
                        }
                    }
                } catch (Throwable e) {
                    // Any failure, including a JSON parse error, is reported and leaves the
                    // previously cached config for that url in place, since the put is never
                    // reached.
                    e.printStackTrace();
                    EventReporter.reportEvent("cloud_config_error");
                }

                pendingCount.decrementAndGet();
            });
        }
    }

    /**
     * Queues caching for every router and resource that has both a url and an md5, skipping those
     * whose cached copy already carries the same md5. It returns early on an empty baseUrl, since
     * every download url is built from it.
     */
    public static void apply(final CloudConfig config) {
        if (config == null || TextUtils.isEmpty(config.getBaseUrl())) {
            return;
        }

        // 下载路由表
        if (config.getRouters() != null) {
            for (final CloudConfig.Router router : config.getRouters()) {
                if (TextUtils.isEmpty(router.getMd5()) || TextUtils.isEmpty(router.getUrl())) {
                    continue;
                }

                // Router urls are always joined to baseUrl, unlike resource urls below; the cache
                // is checked under that full url and the declared md5.
                WebSource webSource = CacheManager.getWebSource(config.getBaseUrl() + router.url, router.getMd5());
                if (webSource != null && webSource.getMd5() != null && router.getMd5().equals(webSource.getMd5())) {
                    continue; // 已经缓存过了
                }

                // Inline content needs no network: it is encoded in the config's charset and saved
                // as text/html under the router's md5; an unsupported charset skips this router.
                if (!TextUtils.isEmpty(router.getContent())) {
                    webSource = new WebSource();
                    try {
                        webSource.setInputStream(new ByteArrayInputStream(router.getContent().getBytes(config.getCharset())));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        continue;
                    }
                    webSource.setMd5(router.getMd5());
                    webSource.setEncoding(config.getCharset());
                    webSource.setMimeType("text/html");
                    CacheManager.saveWebSource(router.getMd5(), webSource, false);
                } else {
                    // Without inline content the page is downloaded from baseUrl plus url and
                    // stored under the router's md5; the callbacks only log and report the
                    // outcome.
                    ResourceDownloader.getInstance().download(router.md5, config.getBaseUrl() + router.url, new DownloadCallback() {
                        @Override
                        public void onSuccess(WebSource webSource) {
                            Logger.info("FASTH5-CloudController", "downloadSuccess:" + config.getBaseUrl() + router.url);
                            EventReporter.reportEvent("config_dl_success");
                        }

                        @Override
                        public void onFail() {
                            Logger.info("FASTH5-CloudController", "downloadFail:" + config.getBaseUrl() + router.url);
                            EventReporter.reportEvent("config_dl_fail");
                        }
                    }, false, false);
                }
            }
        }

        // 下载资源
        if (config.getResources() != null) {
            for (final CloudConfig.Resource resource : config.getResources()) {
                if (TextUtils.isEmpty(resource.getMd5()) || TextUtils.isEmpty(resource.getUrl())) {
                    continue;
                }

                WebSource webSource = CacheManager.getWebSource(config.getBaseUrl() + resource.url, resource.getMd5());
                if (webSource != null && webSource.getMd5() != null && resource.getMd5().equals(webSource.getMd5())) {
                    continue; // 已经缓存过了
                }

                String url = (resource.url.startsWith("http://") || resource.url.startsWith("https://")) ? resource.url : config.getBaseUrl() + resource.url;
                ResourceDownloader.getInstance().download(resource.md5, url, new DownloadCallback() {
                    @Override
                    public void onSuccess(WebSource webSource) {
                        Logger.info("FASTH5-CloudController", "downloadSuccess:" + config.getBaseUrl() + resource.url);
                    }

                    @Override
                    public void onFail() {
                        Logger.info("FASTH5-CloudController", "downloadFail:" + config.getBaseUrl() + resource.url);
                    }
                }, false, false);
            }
        }

    }

    /**
     * Returns the md5 cache key for url, or null when no cached config claims it. Only configs
     * whose baseUrl is a prefix of url are considered; within one config an exact resource url
     * match wins over router patterns, and configs are visited in HashMap order, so which one
     * answers when several match is not fixed.
     */
    public static String resolveCachedRouter(String url) {
        synchronized (configCache) {
            if (configCache.size() == 0 || TextUtils.isEmpty(url)) {
                return null;
            }

            for (CloudConfig config : configCache.values()) {
                if (TextUtils.isEmpty(config.getBaseUrl()) || !url.startsWith(config.getBaseUrl())) {
                    continue;//未匹配
                }

                List<CloudConfig.Resource> resources = config.getResources();
                for (CloudConfig.Resource resource : resources) {
                    String resUrl = (resource.url.startsWith("http://") || resource.url.startsWith("https://")) ? resource.url : config.getBaseUrl() + resource.url;
                    if (url.equals(resUrl)) {
                        return resource.md5;
                    }
                }

                List<CloudConfig.Router> routers = config.getRouters();
                for (CloudConfig.Router router : routers) {
                    if (TextUtils.isEmpty(router.getRegx()) || TextUtils.isEmpty(router.md5)) {
                        continue;
                    }

                    // Pattern.matches requires the whole url to match, so regx must cover
                    // everything after baseUrl; e.g. regx page/.* matches baseUrl followed by
                    // page/1.
                    String regx = "^" + config.getBaseUrl() + router.getRegx();
                    if (Pattern.matches(regx, url)) {
                        Logger.debug("need cache router:" + url);
                        return router.getMd5();
                    }

                }

            }
        }

        return null;

    }

}
