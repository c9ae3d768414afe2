/*
 * Holds one cacheable response: its md5, byte stream, encoding, MIME type and length.
 * AssetsManager.saveToCache fills it from an extracted file and passes it to
 * CacheManager.saveWebSource.
 */
package com.galdetix.fasth5.core;

import android.text.TextUtils;

import java.io.InputStream;

/**
 * 网络来源模型
 */
public class WebSource {
    public String md5;
    /**
     * This class only stores the stream and never reads or closes it.
     */
    public InputStream inputStream;
    public String encoding;
    public String mimeType;
    /**
     * Filled from available() on a freshly opened file in saveToCache.
     */
    public int byteCount;

    public String getEncoding() {
        return encoding;
    }

    public void setByteCount(int byteCount) {
        this.byteCount = byteCount;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /**
     * A null or empty encoding is ignored, so any earlier value, or null, is kept; setMimeType
     * behaves the same way.
     */
    public void setEncoding(String encoding) {
        if (TextUtils.isEmpty(encoding)) {
            return;
        }
        this.encoding = encoding;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    public void setMimeType(String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return;
        }
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String toString() {
        // Prints the stream object's own toString, not its contents.
        return "WebSource{" +
                "md5='" + md5 + '\'' +
                ", inputStream=" + inputStream +
                ", encoding='" + encoding + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", byteCount=" + byteCount +
                '}';
    }
}
