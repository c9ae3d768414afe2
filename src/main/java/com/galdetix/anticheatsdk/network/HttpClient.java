/*
 * Static helpers that post encrypted parameter maps to two fixed endpoints, one fetching
 * configuration for an app id and one uploading events, through a single lazily built
 * OkHttpClient. Calls are asynchronous and report through NetworkCallback: 1000 for missing input,
 * -1 for transport failures, 1001 for a missing response or body, and the HTTP status for codes
 * outside 200..299. Successful bodies pass through Des3Util.decrypt before delivery, and 204 or
 * 205 deliver null.
 */
package com.galdetix.anticheatsdk.network;

import android.text.TextUtils;

import com.galdetix.anticheatsdk.anticheat.Des3Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpClient {

    /**
     * Created on first use by getOKHttpClient and shared by every request afterwards.
     */
    private static OkHttpClient sClient;

    private static void callError(int statusCode, Throwable error, NetworkCallback callback) {
        if (callback != null) {
            callback.onError(statusCode, error);
        }
    }

    private static void callSuccess(String response, NetworkCallback callback) {
        if (callback != null) {
            callback.onSuccess(response);
        }
    }

    public static void getConfig(String appId, final NetworkCallback callback) {
        // isEmpty covers both null and "", so neither reaches the network.
        if (TextUtils.isEmpty(appId)) {
            callError(1000, new NullPointerException("params is null"),
                    callback);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("appId", appId);
        Request requester = new Request.Builder()
                .url(NetworkConstants.PATH.PATH_GET_CONFIG)
                .post(new EncryptJsonRequestBody(params)).build();
        getOKHttpClient().newCall(requester)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // -1 marks a transport failure, such as no connection or a timeout, as
                        // distinct from an HTTP status.
                        callError(-1, e, callback);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        parseResponse(response, callback);
                    }
                });
    }

    private static OkHttpClient getOKHttpClient() {
        if (null == sClient) {
            // Application interceptors run in the order added, so SafeInterceptor sees each
            // request before the override rewrite. UAInterceptor is a network interceptor and
            // therefore also runs on each redirect hop.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .addInterceptor(new SafeInterceptor())
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .addNetworkInterceptor(new UAInterceptor());
            // 设置了 server.override 时，本 SDK 的请求改发到该地址
            final String override = System.getProperty("server.override");
            // The property is read only when the client is first built; setting it later has no
            // effect.
            if (!TextUtils.isEmpty(override)) {
                // HttpUrl.get throws IllegalArgumentException on a malformed value, which would
                // surface from the first request.
                final HttpUrl target = HttpUrl.get(override);
                final String host = HttpUrl.get(NetworkConstants.HOST).host();
                builder.addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Requests to any host other than NetworkConstants.HOST pass through
                        // unchanged.
                        if (!host.equals(request.url().host())) {
                            return chain.proceed(request);
                        }
                        // Only scheme, host and port are swapped for the override's; path, query,
                        // headers and body are kept.
                        HttpUrl url = request.url().newBuilder()
                                .scheme(target.scheme()).host(target.host()).port(target.port()).build();
                        return chain.proceed(request.newBuilder().url(url).build());
                    }
                });
            }
            sClient = builder.build();
        }
        return sClient;
    }

    public static void onEvent(Map<String, Object> params, final NetworkCallback callback) {
        // Only null is rejected here; an empty map is sent as "{}".
        if (params == null) {
            callError(1000, new NullPointerException("params is null"),
                    callback);
            return;
        }

        Request requester = new Request.Builder()
                .url(NetworkConstants.PATH.PATH_UPLOAD_EVENT)
                .post(new EncryptJsonRequestBody(params)).build();
        getOKHttpClient().newCall(requester)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        callError(-1, e, callback);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        parseResponse(response, callback);
                    }
                });
    }

    /**
     * 解析网络返回的数据并回调出去
     */
    private static void parseResponse(Response response, NetworkCallback callback) throws IOException {
        if (response == null) {
            callError(1001, null, callback);
            return;
        }
        final int code = response.code();

        // 如果http的状态码不属于成功的状态码范围
        if (code < HttpURLConnection.HTTP_OK || code >= HttpURLConnection.HTTP_MULT_CHOICE) {
            // Closing before returning releases the connection, because no body will be read on
            // this path.
            response.close();
            callError(code, null, callback);
            return;
        }

        // 根据http的返回码，判断返回值（204、205 无内容）
        if (code != HttpURLConnection.HTTP_NO_CONTENT
                && code != HttpURLConnection.HTTP_RESET) {
            final ResponseBody body = response.body();

            // 正常应该有内容的情况，但是body为空
            if (body == null) {
                callError(1001, null, callback);
                return;
            }
            // body.string reads the whole body and closes it, so no separate close is needed on
            // this branch.
            final String decrypt = Des3Util.decrypt(body.string());
            callSuccess(decrypt, callback);
        } else {
            response.close();
            // A 204 or 205 reply counts as success with a null payload.
            callSuccess(null, callback);
        }
    }
}
