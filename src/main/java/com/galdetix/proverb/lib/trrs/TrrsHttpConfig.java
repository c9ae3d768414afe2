/*
 * Network settings that the shared HTTP client reads for report calls. They provide a Gson
 * converter that leaves HTML characters unescaped, the body-encrypting interceptor, fixed timeouts
 * and no extra headers. The converter and interceptor lists are created in the constructor, and
 * the interceptor itself is added when the client asks for the list.
 */
package com.galdetix.proverb.lib.trrs;

import com.google.gson.GsonBuilder;
import com.common2345.http.config.IOkHttpConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Interceptor;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 存点配置
 */
public class TrrsHttpConfig implements IOkHttpConfig {

    /**
     * Timeouts are plain numbers, and their unit is decided by the client that reads them.
     */
    public static final int WRITE_TIMEOUT = 10;
    public static final int CONNECT_TIMEOUT = 10;
    public static final int READ_TIMEOUT = 10;

    private List<Converter.Factory> converters;
    private List<Interceptor> interceptors;

    public TrrsHttpConfig() {
        initConverters();
        initInterceptors();
    }

    private void initConverters() {
        converters = new ArrayList<>();
        GsonConverterFactory gsonConverterFactory =
                GsonConverterFactory.create(new GsonBuilder().disableHtmlEscaping().create());
        converters.add(gsonConverterFactory);
    }

    private void initInterceptors() {
        interceptors = new ArrayList<>();
    }

    @Override
    public String getBaseUrl() {
        return "http://report.example";
    }

    @Override
    public List<Converter.Factory> getConverter() {
        return converters;
    }

    @Override
    public List<Interceptor> getInterceptors() {
        interceptors.add(new TrrsEncryptInterceptor());
        return interceptors;
    }

    @Override
    public int connectTimeout() {
        return CONNECT_TIMEOUT;
    }

    @Override
    public int writeTimeout() {
        return WRITE_TIMEOUT;
    }

    @Override
    public int readTimeout() {
        return READ_TIMEOUT;
    }

    @Override
    public boolean isDebug() {
        return true;
    }

    @Override
    public LinkedHashMap<String, String> headers() {
        // A fresh empty map on each call, so report requests carry no extra headers from this
        // config.
        return new LinkedHashMap<>();
    }
}
