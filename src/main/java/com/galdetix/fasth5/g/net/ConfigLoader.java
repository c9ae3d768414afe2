/*
 * Fetches one config url as JSON with a conditional GET. The Last-Modified value and body of each
 * full response are kept in shared preferences under keys suffixed with the md5 of the url, so
 * each url has its own pair, and a later 304 answer is served from the stored body. A failed
 * request yields an empty JSONObject rather than an exception, while read and parse errors are
 * thrown to the caller.
 */
package com.galdetix.fasth5.g.net;

import com.galdetix.fasth5.FastH5;
import com.galdetix.fasth5.g.util.EventReporter;
import com.galdetix.fasth5.g.util.Logger;
import com.galdetix.fasth5.g.util.PrefsUtils;
import com.galdetix.fasth5.internal.download.DownloadResult;
import com.galdetix.fasth5.internal.download.HttpUrlConnectionDownloader;
import com.statistic2345.util.encrypt.WlbMd5Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {

    public static JSONObject fetchJson(String url) throws IOException, JSONException {

        String md5 = WlbMd5Utils.md5String(url);

        // Empty on the first fetch, since getString falls back to "".
        String ifModifiedSince = PrefsUtils.getString(FastH5.getContext(), "HTTP_LAST_MODIFIED" + md5);

        HttpUrlConnectionDownloader httpDownloader = new HttpUrlConnectionDownloader();
        DownloadResult result = httpDownloader.download(url, ifModifiedSince);

        // download answers null when the request itself failed (no network, a bad url)
        if (result == null || !result.isSuccess()) {
            Logger.info("[url]=>" + url + "\n[response =>" + (result == null ? "none" : result.getStatusCode()));

            EventReporter.reportEvent("config_dl_fail");
            return new JSONObject();
        }
        EventReporter.reportEvent("config_dl_success");

        String resBody;
        // 304 means the server copy is unchanged since the stored Last-Modified date, so the body
        // saved with that date is parsed instead.
        if (result.getStatusCode() == HttpURLConnection.HTTP_NOT_MODIFIED) {
            resBody = PrefsUtils.getString(FastH5.getContext(), "HTTP_REQUEST" + md5);
            Logger.info("[url]=>" + url + "\n[response 304]=>" + resBody);

            return new JSONObject(resBody);
        } else {
            InputStream inputStream = result.getStream();
            // readLine drops line breaks, so the lines are joined without separators before
            // parsing; the stream is closed even when reading fails.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, result.getCharset()));
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } finally {
                inputStream.close();
            }
            resBody = stringBuilder.toString();

            //保存Last-Modified,并将响应缓存在本地
            PrefsUtils.putString(FastH5.getContext(), "HTTP_LAST_MODIFIED" + md5, result.getLastModified());
            PrefsUtils.putString(FastH5.getContext(), "HTTP_REQUEST" + md5, resBody);

            Logger.info("[url]=>" + url + "\n[response]=>" + resBody);

            return new JSONObject(resBody);
        }

    }

}
