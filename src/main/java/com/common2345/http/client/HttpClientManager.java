/*
 * Builds one Retrofit instance from an IOkHttpConfig and hands out service proxies from it. init
 * must run before create, which returns null until then. init adds OkHttp interceptors in a fixed
 * order: common headers first, then the config's own interceptors, then SERVER_OVERRIDE last. The
 * override therefore sees the request after every earlier interceptor has changed it. Converter
 * factories are added in list order, which is the order Retrofit tries them.
 */
package com.common2345.http.client;

import android.content.Context;

import com.common2345.http.config.IOkHttpConfig;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 按配置构建 OkHttp 与 Retrofit，create 给出接口实现；init 之前 create 返回 null
 */
public class HttpClientManager {

    /**
     * 设置了 server.override（如 http://127.0.0.1:PORT）时，请求改发到该服务，路径不变
     */
    public static final Interceptor SERVER_OVERRIDE = chain -> {
        Request request = chain.request();
        // The property is read on every request, so setting or clearing it takes effect without
        // rebuilding the client.
        String override = System.getProperty("server.override");
        if (override != null && !override.isEmpty()) {
            HttpUrl base = HttpUrl.get(override);
            // Only scheme, host and port are replaced; path, query, headers and method stay as
            // they are. A value HttpUrl.get cannot parse makes it throw, which fails that request.
            request = request.newBuilder().url(request.url().newBuilder()
                    .scheme(base.scheme()).host(base.host()).port(base.port()).build()).build();
        }
        return chain.proceed(request);
    };

    private Retrofit retrofit;

    public void init(Context context, final IOkHttpConfig config) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout(), TimeUnit.SECONDS)
                .writeTimeout(config.writeTimeout(), TimeUnit.SECONDS)
                .readTimeout(config.readTimeout(), TimeUnit.SECONDS);
        // headers() is called once here, and the interceptor reuses that same map for every
        // request.
        final Map<String, String> headers = config.headers();
        builder.addInterceptor(chain -> {
            Request.Builder request = chain.request().newBuilder();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // header() replaces any header with the same name already on the request.
                    // Config headers therefore win over the caller's, though interceptors added
                    // after this one can still change them.
                    request.header(header.getKey(), header.getValue());
                }
            }
            return chain.proceed(request.build());
        });
        List<Interceptor> interceptors = config.getInterceptors();
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        builder.addInterceptor(SERVER_OVERRIDE);
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .baseUrl(config.getBaseUrl())
                .client(builder.build());
        if (config.getConverter() != null) {
            for (Converter.Factory factory : config.getConverter()) {
                retrofitBuilder.addConverterFactory(factory);
            }
        }
        // Calling init again replaces retrofit; proxies created earlier stay bound to the old
        // instance and client.
        retrofit = retrofitBuilder.build();
    }

    public <T> T create(Class<T> service) {
        // Each call builds a new proxy from the current retrofit.
        return retrofit == null ? null : retrofit.create(service);
    }
}
