/*
 * Static front for the disk cache of web resources: callers run init once with a context, then
 * look up, store or wipe entries through the DiskCache singleton. The resource md5 is the key for
 * both reads and writes, while the url is only checked and logged.
 */
package com.galdetix.fasth5.cache;

import android.content.Context;
import android.text.TextUtils;

import com.galdetix.fasth5.core.WebSource;
import com.galdetix.fasth5.g.util.EventReporter;
import com.galdetix.fasth5.g.util.Logger;

import java.io.IOException;

public class CacheManager {

    /**
     * Returns null for an empty md5 or a miss; the url plays no part in the lookup.
     */
    public static WebSource getWebSource(String url, String resourceMd5) {
        if (TextUtils.isEmpty(resourceMd5)) {
            Logger.info("CacheManage", "getWebSource md5 is null or empty");
            return null;
        }
        WebSource webSource = DiskCache.getInstance().getWebSourceFromDisk(resourceMd5);
        Logger.info("CacheManage", webSource != null ? "DiskCache hit cache url:" + url : "DiskCache no hit cache url:" + url);

        return webSource;
    }

    public static void saveWebSource(String url, WebSource webSource, boolean isUseInterceptorResult) {
        if (TextUtils.isEmpty(url) || webSource == null || TextUtils.isEmpty(webSource.getMd5()) || webSource.getInputStream() == null) {
            Logger.info("CacheManage", "saveWebSource url or webSource may be null or empty");
            return;
        }
        // 以资源md5为key保存，与getWebSource的查找一致
        DiskCache.getInstance().saveWebSourceToDisk(webSource.getMd5(), webSource, isUseInterceptorResult);
    }

    /**
     * Deletes every entry, reopens an empty cache and reports the event.
     */
    public static void clearCache() {
        DiskCache.getInstance().clear();
        Logger.info("CacheManage", "DiskCache clear cache");
        EventReporter.reportEvent("disk_cache_clear");
    }

    /**
     * Must run before the other methods, since DiskCache.getInstance throws until the cache is
     * open.
     */
    public static void init(Context context) throws IOException {
        if (context == null) {
            Logger.info("CacheManage", "CacheManage init context is null");
            return;
        }
        DiskCache.init(context);
    }
}
