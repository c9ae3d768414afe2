/*
 * Keeps web resources in a DiskLruCache with four values per key: index 0 the md5, 1 the body
 * bytes, 2 the mime type and 3 the encoding. init picks a directory and opens the shared static
 * cache once; getInstance then hands out a singleton whose methods read, write or wipe that cache.
 * Reads wrap the body in a MarkableInputStream, and writes depend on rewinding the body stream,
 * both to copy it from its start and to hand it back to the caller.
 */
package com.galdetix.fasth5.cache;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.galdetix.fasth5.FastH5;
import com.galdetix.fasth5.core.WebSource;
import com.jakewharton.disklrucache.DiskLruCache;
import com.galdetix.fasth5.g.config.SdkConfig;
import com.galdetix.fasth5.g.util.AppUtils;
import com.galdetix.fasth5.g.util.EventReporter;
import com.galdetix.fasth5.g.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 磁盘缓存实现类
 */
public class DiskCache {
    /**
     * Shared handle; null until openCache succeeds, and briefly null again during clear.
     */
    public static DiskLruCache diskLruCache;
    public static volatile DiskCache instance;

    /**
     * Uses the external files directory when external storage is mounted, otherwise the internal
     * one, and appends uniqueName; returns null when that base is unavailable. With the "" that
     * init passes, the result is the base directory itself.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalCacheDir = context.getExternalFilesDir(null);
            cachePath = externalCacheDir != null ? externalCacheDir.getAbsolutePath() : null;
        } else {
            File internalCacheDir = context.getFilesDir();
            cachePath = internalCacheDir != null ? internalCacheDir.getAbsolutePath() : null;
        }
        return cachePath != null ? new File(cachePath + File.separator + uniqueName) : null;
    }

    public static void init(Context context) throws IOException {
        if (context == null) {
            Logger.info("diskCache", "DiskCache init context is null");
            return;
        }
        openCache(context, getDiskCacheDir(context, ""));
    }

    /**
     * Opens only when no cache is open, so repeated calls keep the first handle. The app version
     * code is the cache version, so DiskLruCache drops entries written under another version; the
     * size limit comes from SdkConfig.
     */
    public static void openCache(Context context, File cacheDir) throws IOException {
        if (context == null) {
            Logger.info("diskCache", "DiskCache init context is null");
            return;
        }
        if (cacheDir != null) {
            Logger.info("diskCache", "DiskCache cacheDir:" + cacheDir.getAbsolutePath());
            if (diskLruCache == null) {
                diskLruCache = DiskLruCache.open(cacheDir, AppUtils.getVersionCode(context),
                        4, SdkConfig.getInstance().getCacheSize()); //4个缓存文件
            }
        }
    }

    /**
     * Throws until openCache has set diskLruCache; the double-checked lock creates one wrapper,
     * which holds no state of its own.
     */
    public static DiskCache getInstance() {
        if (diskLruCache == null)
            throw new IllegalArgumentException("diskLruCache need init");

        if (instance == null) {
            synchronized (DiskCache.class) {
                if (instance == null) {
                    instance = new DiskCache();
                }
            }
        }
        return instance;
    }

    /**
     * @param key key为resource的md5
     */
    public WebSource getWebSourceFromDisk(String key) {
        if (TextUtils.isEmpty(key)) {
            Logger.info("diskCache", "getWebSourceFromDisk key is null or empty");
            return null;
        }
        if (diskLruCache.isClosed()) {
            Logger.info("diskCache", "getWebSourceFromDisk sDiskLruCache is isClosed");
            return null;
        }

        try {
            // get maybe not null in restart app
            DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
            if (snapshot != null) {
                WebSource webSource = new WebSource();
                webSource.setMd5(snapshot.getString(0));
                webSource.setMimeType(snapshot.getString(2));
                webSource.setEncoding(snapshot.getString(3));
                Logger.info("diskCache", "cache read md5:" + webSource.getMd5());

                // Index 1 is the body; the snapshot's stream stays open for the caller, and the
                // wrapper lets later code rewind it.
                webSource.setInputStream(new MarkableInputStream(snapshot.getInputStream(1)));
                Logger.info("diskCache", "getWebSourceFromDisk has:" + webSource);
                return webSource;
            }
        } catch (IOException e) {
            e.printStackTrace();
            Logger.info("diskCache", "getWebSourceFromDisk has exception");
        }
        return null;
    }

    /**
     * delete removes the files and closes the handle, so the field is cleared and init reopens an
     * empty cache; if the context is null nothing reopens and getInstance throws until init
     * succeeds.
     */
    public void clear() {
        try {
            if (diskLruCache != null) {
                // 删除缓存文件后重新打开一个空缓存
                diskLruCache.delete();
                diskLruCache = null;
                init(FastH5.getContext());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores md5, mime type, encoding and body under key; a null mime type or encoding is written
     * as an empty string so each of the four indices gets a value.
     */
    public void saveWebSourceToDisk(String key, WebSource webSource, boolean isUseInterceptorResult) {
        if (TextUtils.isEmpty(key) || webSource == null || TextUtils.isEmpty(webSource.getMd5()) || webSource.getInputStream() == null) {
            Logger.info("diskCache", "saveWebSourceToDisk key or webSource may be null");
            return;
        }

        if (diskLruCache.isClosed()) {
            Logger.info("diskCache", "saveWebSourceToDisk sDiskLruCache is isClosed");
            return;
        }
        DiskLruCache.Editor editor = null;
        OutputStream out = null;
        InputStream inputStream = null;
        try {
            String resourceMd5 = webSource.getMd5();
            Logger.info("diskCache", "" + resourceMd5);
            editor = diskLruCache.edit(key);
            if (editor == null || TextUtils.isEmpty(resourceMd5)) {
                Logger.info("diskCache", "saveWebSourceToDisk editor or resourceMd5 may be null");
                return;
            }
            editor.set(0, resourceMd5);
            if (webSource.getMimeType() != null) {
                editor.set(2, webSource.getMimeType());
            } else {
                editor.set(2, "");
            }
            if (webSource.getEncoding() != null) {
                editor.set(3, webSource.getEncoding());
            } else {
                editor.set(3, "");
            }

            inputStream = webSource.getInputStream();
            out = editor.newOutputStream(1);
            // Rewinds to the mark so bytes the caller already read are saved too; a stream without
            // mark support throws here and takes the error path.
            inputStream.reset();
            byte[] buffer = new byte[1024 * 4];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            if (isUseInterceptorResult) {
                //重置流以便调用方继续读取
                inputStream.reset();
            }
            // Commit publishes the entry; flush writes the journal so it is found after a restart.
            editor.commit();

            diskLruCache.flush();
            EventReporter.reportEvent("disk_cache_save_success");
        } catch (IOException e) {
            e.printStackTrace();
            // The partial edit is aborted and any older entry for the key removed, so a later read
            // misses instead of returning stale data.
            if (editor != null) {
                try {
                    editor.abort();
                    diskLruCache.remove(key);
                    diskLruCache.flush();
                    Logger.info("diskCache", "saveWebSourceToDisk has exception editor abort ");
                } catch (IOException e2) {
                    e2.printStackTrace();
                    Logger.info("diskCache", "saveWebSourceToDisk editor abort has exception");
                }
            }
            EventReporter.reportEvent("disk_cache_save_error");
        } finally {
            // Closed only when the caller will not read the stream again.
            if (inputStream != null && !isUseInterceptorResult) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
