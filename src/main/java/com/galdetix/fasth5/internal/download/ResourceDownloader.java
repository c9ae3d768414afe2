/*
 * Deduplicates resource downloads across callers. A request first checks the cache for a WebSource
 * with the expected md5, and on a miss registers its callback under the URL. Only the caller that
 * creates the URL's entry performs the fetch; later callers for the same URL join its list until
 * that fetch ends. The fetched stream is wrapped and saved to the cache, then every waiting
 * callback is answered, or each is told of the failure.
 */
package com.galdetix.fasth5.internal.download;

import android.text.TextUtils;

import com.galdetix.fasth5.core.WebSource;
import com.galdetix.fasth5.cache.CacheManager;
import com.galdetix.fasth5.cache.MarkableInputStream;
import com.galdetix.fasth5.g.util.EventReporter;
import com.galdetix.fasth5.g.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ResourceDownloader {

    /**
     * Lazily created singleton; volatile together with the double check in getInstance keeps two
     * threads from each building one.
     */
    public volatile static ResourceDownloader instance;

    /**
     * Maps a URL to the callbacks waiting on its fetch; the key being present means a download for
     * that URL is already running.
     */
    public final ConcurrentHashMap<String, List<DownloadCallback>> callbacksByUrl = new ConcurrentHashMap<>();

    public Downloader downloader;

    /**
     * Sets the downloader to HttpUrlConnectionDownloader; the field is public and non-final, so it
     * can be reassigned afterwards.
     */
    public ResourceDownloader() {
        downloader = new HttpUrlConnectionDownloader();
    }

    public static ResourceDownloader getInstance() {
        if (instance == null) {
            synchronized (ResourceDownloader.class) {
                if (instance == null) {
                    instance = new ResourceDownloader();
                }
            }
        }
        return instance;
    }

    public void download(String md5, String url, DownloadCallback downloadCallback, boolean onCoreThread, boolean isUseInterceptorResult) {
        // Returns at once without invoking the callback when md5 or url is empty.
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(url)) {
            Logger.info("Downloader", "downloadResource md5 or url may be null");
            return;
        }
        // With onCoreThread the work runs (and is logged) on the core thread, otherwise on the
        // background executor.
        Runnable runnable = () -> doDownload(onCoreThread, url, md5, downloadCallback, isUseInterceptorResult);
        if (onCoreThread) {
            TaskExecutor.runOnCoreThread(runnable);
        } else {
            TaskExecutor.runInBackground(runnable);
        }
    }

    private void doDownload(boolean onCoreThread, String url, String md5, DownloadCallback downloadCallback, boolean isUseInterceptorResult) {
        if (onCoreThread) {
            Logger.info("Downloader", "download with core thread :" + url);
        }
        // A cache hit counts only if its md5 matches the requested one; an entry with another md5
        // falls through to a fresh download.
        WebSource localSource = CacheManager.getWebSource(url, md5);
        if (localSource != null && md5.equals(localSource.getMd5())) {
            //cache exist
            downloadCallback.onSuccess(localSource);
            return;
        }
        //register the callback; only the first request for a url downloads it
        synchronized (callbacksByUrl) {
            // When an entry exists, this is the same list object held in the map, so the add below
            // registers the caller with the running fetch.
            List<DownloadCallback> downCallbacks = callbacksByUrl.get(url);
            if (downCallbacks == null) {
                downCallbacks = new ArrayList<>();
            }
            downCallbacks.add(downloadCallback);
            Logger.info("Downloader", "url:" + url + " downloadCallBacks size: " + downCallbacks.size());
            // Joining callers return here; only the caller that puts the key goes on to fetch.
            if (callbacksByUrl.containsKey(url)) {
                return;
            } else {
                callbacksByUrl.put(url, downCallbacks);
            }
            Logger.info("Downloader", "mUrlHashMap is not Container");
        }
        // The fetch runs outside the lock, so requests for other URLs and joining callers are not
        // blocked while it waits on the network.
        DownloadResult downloadResult = downloader.download(url);
        List<DownloadCallback> callbackList;
        // Taking and removing the list under the same lock means any caller arriving after this
        // point starts a new download instead of joining a finished one.
        synchronized (callbacksByUrl) {
            callbackList = callbacksByUrl.get(url);
            callbacksByUrl.remove(url);
        }
        if (downloadResult != null && downloadResult.isSuccess()) {
            WebSource webSource = new WebSource();
            webSource.setMd5(md5);
            webSource.setEncoding(downloadResult.getCharset());
            webSource.setMimeType(downloadResult.getMimeType());
            // Adds the md5 byte length to the body length: Content-Length 1000 with a 32-byte md5
            // string gives 1032, and an unknown length of -1 gives 31.
            int totalCount = downloadResult.getContentLength() + md5.getBytes().length;
            Logger.info("Downloader", "totalCount:" + totalCount);
            webSource.setByteCount(totalCount);
            // Wrapped in MarkableInputStream before caching; the first callback, whose request
            // downloaded it, receives this WebSource and stream.
            webSource.setInputStream(new MarkableInputStream(downloadResult.getStream()));
            // Saved before any callback runs, so later callbacks in the loop can read the entry
            // back from the cache.
            CacheManager.saveWebSource(md5, webSource, isUseInterceptorResult);
            if (callbackList != null) {
                boolean first = true;
                for (DownloadCallback callback : callbackList) {
                    EventReporter.reportEvent("res_dl_success");
                    // a stream serves one reader: each further callback reads its own from the cache
                    WebSource cached = first ? null : CacheManager.getWebSource(url, md5);
                    first = false;
                    // If the cache lookup misses, a later callback falls back to the shared
                    // webSource.
                    callback.onSuccess(cached != null ? cached : webSource);
                    Logger.info("Downloader", "thread:" + Thread.currentThread().getName() + " downloadResource success size:" + callbackList.size() + " url:" + url);
                }
            }
        } else {
            // A null result (empty url or an exception) and a non-success status both land here,
            // and every waiting callback gets onFail.
            if (callbackList != null) {
                for (DownloadCallback callback : callbackList) {
                    EventReporter.reportEvent("res_dl_fail");
                    callback.onFail();
                    Logger.info("Downloader", "thread:" + Thread.currentThread().getName() + " downloadResource fail size:" + callbackList.size() + " url:" + url);
                }
            }
        }
    }
}
