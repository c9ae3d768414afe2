/*
 * One shared HTTP client for the business API, plus two JSON builders for H5: create builds
 * Retrofit services on a lazily made HttpClientManager, while getCommonInfo and getCheatData
 * delegate to RequestParams.
 */
package com.galdetix.proverb.lib.network;

import com.common2345.http.client.HttpClientManager;
import com.common2345.http.config.IOkHttpConfig;
import com.galdetix.proverb.lib.AppInitializer;
import com.galdetix.proverb.lib.UrlConstants;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Interceptor;
import org.json.JSONObject;
import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 业务接口的客户端，以及给 H5 的公共参数与任务数据
 */
public class NetworkApi {

    private static HttpClientManager client;

    /**
     * 业务接口（UrlConstants.API_BASE_URL）的 Retrofit 接口实现
     */
    public static synchronized <T> T create(Class<T> service) {
        // Synchronized lazy set-up creates the client once on first use; it reads
        // AppInitializer.application, so AppInitializer.init must run first.
        if (client == null) {
            client = new HttpClientManager();
            client.init(AppInitializer.application, new ApiConfig());
        }
        return client.create(service);
    }

    /**
     * 公共参数：设备、应用与用户信息
     */
    public static JSONObject getCommonInfo() {
        return RequestParams.buildReportParams();
    }

    /**
     * 任务对应的客户端数据：已装应用、设备头、passid 与任务 id
     */
    public static JSONObject getCheatData(String taskId) {
        return RequestParams.buildClientParams(taskId);
    }

    /**
     * Fixed client settings: Gson converter, no extra interceptors or headers, debug off, and 10
     * for the connect, write and read timeouts in the unit HttpClientManager expects.
     */
    private static class ApiConfig implements IOkHttpConfig {
        @Override
        public String getBaseUrl() {
            return UrlConstants.API_BASE_URL;
        }

        @Override
        public List<Converter.Factory> getConverter() {
            return Collections.singletonList(GsonConverterFactory.create());
        }

        @Override
        public List<Interceptor> getInterceptors() {
            return Collections.emptyList();
        }

        @Override
        public int connectTimeout() {
            return 10;
        }

        @Override
        public int writeTimeout() {
            return 10;
        }

        @Override
        public int readTimeout() {
            return 10;
        }

        @Override
        public boolean isDebug() {
            return false;
        }

        @Override
        public LinkedHashMap<String, String> headers() {
            return new LinkedHashMap<>();
        }
    }
}
