/*
 * Builds okgo POST requests. When the server.override system property holds a URL, the request's
 * scheme, host and port are taken from it, while its path and query stay.
 */
package common.network.http;

import com.lzy.okgo.request.PostRequest;

import okhttp3.HttpUrl;

/**
 * 反馈 SDK 的请求工厂：按地址建 POST 请求
 */
public class RequestFactory {

    public static PostRequest post(String url) {
        // 设置了 server.override（如 http://127.0.0.1:PORT）时，请求改发到该服务，路径不变
        String override = System.getProperty("server.override");
        HttpUrl target = HttpUrl.parse(url);
        // A url that HttpUrl cannot parse skips the override and is passed on as given.
        if (override != null && !override.isEmpty() && target != null) {
            HttpUrl base = HttpUrl.get(override);
            url = target.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
        }
        return new PostRequest(url);
    }
}
