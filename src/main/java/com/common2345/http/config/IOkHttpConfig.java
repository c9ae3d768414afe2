/*
 * Supplies the values that HttpClientManager.init reads: the three timeouts are taken as seconds,
 * and null from headers(), getInterceptors() or getConverter() is skipped.
 */
package com.common2345.http.config;

import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Interceptor;
import retrofit2.Converter;

/**
 * 网络客户端配置：基础地址、转换器、拦截器、超时（秒）与公共请求头
 */
public interface IOkHttpConfig {
    String getBaseUrl();

    List<Converter.Factory> getConverter();

    List<Interceptor> getInterceptors();

    int connectTimeout();

    int writeTimeout();

    int readTimeout();

    boolean isDebug();

    LinkedHashMap<String, String> headers();
}
