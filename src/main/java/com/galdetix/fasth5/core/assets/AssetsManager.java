/*
 * Unpacks offline packages bundled in the APK assets into the web cache. For each configured
 * assets folder, loadOfflinePackage reads the folder's md5 and skips the package if that value
 * already appears in the assetMd5s marker file in the cache directory. Otherwise it parses
 * config.json, unzips dist.zip into a temporary directory, stores the listed router and resource
 * files through saveToCache, and appends the md5 to the marker. The temporary directory is deleted
 * afterwards whether or not extraction succeeded.
 */
package com.galdetix.fasth5.core.assets;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.galdetix.fasth5.FastH5;
import com.galdetix.fasth5.core.WebSource;
import com.galdetix.fasth5.cache.CacheManager;
import com.galdetix.fasth5.cache.MarkableInputStream;
import com.galdetix.fasth5.g.cloud.CloudConfig;
import com.galdetix.fasth5.g.config.SdkConfig;
import com.galdetix.fasth5.g.util.AppUtils;
import com.galdetix.fasth5.g.util.FileUtils;
import com.galdetix.fasth5.g.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * 离线包相关管理
 *
 */
public class AssetsManager {
    /**
     * 获取本地缓存的离线包的md5
     */
    public static String getCachedMd5s() {
        // Creates an empty marker file on first use so the read has something to open. Returns an
        // empty string when FastH5 has no context or an IOException occurs.
        try {
            File cacheFile = null;
            if (FastH5.getContext() != null) {
                cacheFile = new File(FastH5.getContext().getCacheDir() + "/assetMd5s");
                if (!cacheFile.exists()) {
                    cacheFile.createNewFile();
                }
                return AppUtils.streamToString(new FileInputStream(cacheFile), false);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void preloadAll(Context context) {
        // Each entry is an assets folder name, and packages are processed one after another on the
        // calling thread.
        List<String> preloadUrls = SdkConfig.getInstance().getPreloadUrls();
        if (preloadUrls == null) {
            return;
        }
        for (String path : preloadUrls) {
            loadOfflinePackage(context, path);
        }
    }

    /**
     * 离线包预加载的加载器
     *
     * @param context 执行的上下文
     * @param path    预加载的资源以文件夹名称作为key
     */
    public static void loadOfflinePackage(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        AssetManager assets = context.getAssets();
        Logger.debug("AssetsManager", "start deal =>" + path);
        // For a path of "home", files are unpacked under <cacheDir>/fast_h5/temp/home/, and each
        // relative URL from config.json is appended to that directory to find its file.
        String tempDir = context.getCacheDir().getPath() + "/fast_h5/temp/" + path + "/";
        String[] files;
        try {
            // An assets listing error, or an empty folder, ends processing without touching the
            // cache or the marker.
            files = assets.list(path);
        } catch (IOException e) {
            return;
        }

        if (files == null || files.length == 0) {
            Logger.debug("AssetsManager", "==========================");
            Logger.debug("AssetsManager", "=离线资源包内容为空，请添加离线包或去除配置 path=>" + path + "<===========");
            Logger.debug("AssetsManager", "==========================");
            return;
        }
        InputStream md5InputStream;
        try {
            md5InputStream = assets.open(path + "/md5");
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        String md5 = AppUtils.streamToString(md5InputStream, true);
        String cachedMd5s = getCachedMd5s();
        // The check is a substring test on the comma-joined list: with cached "abc,def,", a
        // package whose md5 is "abc" is skipped. An empty md5 is skipped as well.
        if (TextUtils.isEmpty(md5) || cachedMd5s.contains(md5)) {
            Logger.debug("AssetsManager", "该预置包已经解压过了，无需解压 path =>" + path);
            return;
        }
        try {
            String configJson = AppUtils.streamToString(assets.open(path + "/config.json"), false);
            if (TextUtils.isEmpty(configJson)) {
                Logger.debug("AssetsManager", "==========================");
                Logger.debug("AssetsManager", "=离线资源配置信息有误，请检查config.json>" + path + "<===========");
                Logger.debug("AssetsManager", "==========================");
                return;
            }
            CloudConfig cloudConfig = CloudConfig.parse(new JSONObject(configJson));
            Logger.debug("AssetsManager", "离线包解压开始 =>" + cloudConfig.toString());
            if (FileUtils.unzip(assets.open(path + "/dist.zip"), tempDir)) {
                Logger.debug("AssetsManager", "==========================");
                Logger.debug("AssetsManager", "=离线资源解压成功>" + path + "<===========");
                Logger.debug("AssetsManager", "==========================");

                for (CloudConfig.Router router : cloudConfig.getRouters()) {
                    // Routers with absolute http(s) URLs are skipped. A relative router is cached
                    // under baseUrl + url and read from tempDir + url.
                    if (!router.getUrl().startsWith("http://") && !router.getUrl().startsWith("https://")) {
                        saveToCache(cloudConfig.getBaseUrl() + router.getUrl(), router.getMd5(), tempDir + router.getUrl(), cloudConfig.getCharset());
                    }
                }
                // Every resource is saved, with no absolute-URL check.
                for (CloudConfig.Resource resource : cloudConfig.getResources()) {
                    saveToCache(cloudConfig.getBaseUrl() + resource.getUrl(), resource.getMd5(), tempDir + resource.getUrl(), cloudConfig.getCharset());
                }
                // saveToCache catches its own errors, so the md5 is recorded even if one file
                // failed to store. The marker is rewritten as the earlier list plus this md5 and a
                // trailing comma.
                writeMd5Cache(cachedMd5s + md5 + ",");
            } else {
                Logger.debug("AssetsManager", "==========================");
                Logger.debug("AssetsManager", "=离线资源解压失败>" + path + "<===========");
                Logger.debug("AssetsManager", "==========================");
            }
        } catch (Exception e) {
            // A parse, unzip or other exception leaves the md5 unrecorded, so a later preloadAll
            // processes the package again. The finally block then removes the temporary directory
            // in every case.
            e.printStackTrace();
        } finally {
            //清空缓存
            FileUtils.deleteRecursively(tempDir);
        }
    }

    /**
     * 写离线包便签
     *
     * @param md5s 已解压离线包的md5，逗号分隔
     */
    public static void writeMd5Cache(String md5s) {
        // Overwrites the whole marker file rather than appending, so callers must pass the
        // previous content plus the new entry.
        try {
            if (FastH5.getContext() == null) {
                return;
            }
            File md5File = new File(FastH5.getContext().getCacheDir() + "/assetMd5s");
            if (!md5File.exists()) {
                md5File.createNewFile();
            }
            try (FileOutputStream fos = new FileOutputStream(md5File)) {
                // getBytes() encodes with the platform default charset.
                fos.write(md5s.getBytes());
                fos.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将离线包入缓存
     *
     * @param url  请求url.
     * @param md5  文件的md5.
     * @param path 文件的绝对路径.
     */
    public static void saveToCache(String url, String md5, String path, String encoding) {
        Logger.debug("AssetsManager", "save2Cache => " + url + "md5=>" + md5 + "path=>" + path);
        try {
            // The md5 serves both as the cache key and as the WebSource's md5. The opened stream
            // is passed on inside a MarkableInputStream and is not closed here.
            FileInputStream is = new FileInputStream(path);
            WebSource webSource = new WebSource();
            webSource.setByteCount(is.available());
            webSource.setInputStream(new MarkableInputStream(is));
            webSource.setEncoding(encoding);
            webSource.setMd5(md5);
            CacheManager.saveWebSource(md5, webSource, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
