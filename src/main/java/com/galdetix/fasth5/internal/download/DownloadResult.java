/*
 * Holds the outcome of one HTTP fetch: the status, a success flag, the body stream and the header
 * values a downloader copies in through the setters.
 */
package com.galdetix.fasth5.internal.download;

import java.io.InputStream;

public class DownloadResult {

    public InputStream stream;

    public String mimeType;

    /**
     * Stays UTF-8 unless setMimeType finds a second part after a semicolon.
     */
    public String charset = "UTF-8";

    public int contentLength;

    public int statusCode;

    public String lastModified;


    public boolean success;


    public int getContentLength() {
        return contentLength;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public void setStream(InputStream stream) {
        this.stream = stream;
    }

    /**
     * Splits on ';': "text/html; charset=GBK" gives mimeType "text/html" and charset "GBK", while
     * "image/png" leaves charset as it was; the argument must be non-null.
     */
    public void setMimeType(String mimeType) {
        String[] parts = mimeType.split(";");
        this.mimeType = parts[0];
        if (parts.length > 1) {
            charset = parts[1].trim().replace("charset=", "");
        }
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getCharset() {
        return charset;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public InputStream getStream() {
        return stream;
    }

    public String getLastModified() {
        return lastModified;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isSuccess() {
        return success;
    }

}
