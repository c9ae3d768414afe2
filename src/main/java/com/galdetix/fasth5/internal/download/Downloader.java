package com.galdetix.fasth5.internal.download;

/**
 * 资源下载器
 */
public interface Downloader {

    /**
     * @return 下载结果，失败时可能为null
     */
    DownloadResult download(String url);
}
