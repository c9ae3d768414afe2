/*
 * Fetches a URL with a single GET through HttpURLConnection and packs the response into a
 * DownloadResult. The one-argument download passes no If-Modified-Since value to the two-argument
 * form. A System property can send the request to another host while keeping the path. On 200 the
 * open body stream, gzip-decoded when the server says so, is handed back unread in the result, so
 * the caller owns reading and closing it.
 */
package com.galdetix.fasth5.internal.download;

import android.text.TextUtils;

import com.galdetix.fasth5.g.util.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class HttpUrlConnectionDownloader implements Downloader {

    @Override
    public DownloadResult download(String url) {
        return download(url, null);
    }

    /**
     * Returns null for an empty url or any exception; otherwise a result whose statusCode is
     * always set and whose stream is set only on 200.
     */
    public DownloadResult download(String url, String ifModifiedSince) {
        String tag = "HttpUrlConnectionDownload";
        if (!TextUtils.isEmpty(url)) {
            Logger.info(tag, "thread:" + Thread.currentThread().getName() + " download url:" + url);
            DownloadResult result = new DownloadResult();
            HttpURLConnection connection = null;
            try {
                URL httpUrl = new URL(url);
                // 设置了server.override（如http://127.0.0.1:PORT）时，请求改发到该服务，路径不变
                String override = System.getProperty("server.override");
                if (!TextUtils.isEmpty(override)) {
                    httpUrl = new URL(override + httpUrl.getFile());
                }
                // The scheme is read after the override, so an http override yields a plain
                // HttpURLConnection even for an https source URL.
                if (httpUrl.toURI().getScheme().equals("https")) {
                    // platform certificate and hostname checks apply
                    connection = (HttpsURLConnection) httpUrl.openConnection();
                } else {
                    connection = (HttpURLConnection) (httpUrl.openConnection());
                }
                connection.setRequestMethod("GET");
                connection.setUseCaches(true);
                // Connect and read each give up after 8 seconds; a timeout throws into the catch
                // below, and the method returns null.
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(8000);
                // Sent only when the caller passed a date, which is what makes the 304 branch
                // reachable.
                if (!TextUtils.isEmpty(ifModifiedSince)) {
                    connection.setRequestProperty("If-Modified-Since", ifModifiedSince);
                }
                connection.setRequestProperty("accept", "*/*");
                connection.setRequestProperty("connection", "Keep-Alive");
                // Because gzip is requested here, the body may arrive compressed and is unwrapped
                // below when Content-Encoding names gzip.
                connection.setRequestProperty("Accept-Encoding", "gzip");
                connection.connect();
                int statusCode = connection.getResponseCode();
                result.setStatusCode(statusCode);
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    result.setContentLength(connection.getContentLength());
                    String contentType = connection.getHeaderField("Content-Type");
                    result.setLastModified(connection.getHeaderField("Last-Modified"));
                    //Data compression processing
                    String encoding = connection.getContentEncoding();
                    result.setMimeType(contentType);
                    InputStream stream;
                    if (null != encoding && encoding.contains("gzip")) {
                        stream = new GZIPInputStream(connection.getInputStream());
                    } else {
                        stream = connection.getInputStream();
                    }
                    // The connection stays open on 200 because the returned stream still reads
                    // from it.
                    result.setSuccess(true);
                    result.setStream(stream);
                    return result;
                } else if (statusCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    // 304 counts as success but carries no stream, no mime type and a content
                    // length of zero.
                    connection.disconnect();
                    //客户端与服务端是一致的，这里成功
                    result.setSuccess(true);
                    return result;
                } else {
                    // Any other status, such as 404 or 500, gives a non-null result with success
                    // false and the status kept.
                    result.setSuccess(false);
                    connection.disconnect();
                    return result;
                }

            } catch (Exception e) {
                Logger.info(tag, "download has exception");
                e.printStackTrace();
                // also closes a response stream already opened
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } else {
            Logger.info(tag, "download url is null or empty");
        }
        return null;
    }


}
