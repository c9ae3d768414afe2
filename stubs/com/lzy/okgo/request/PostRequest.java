/*
 * Stand-in for OkGo 3.x (com.lzy.okgo, not on Maven Central), over okhttp3: a POST with text
 * parameters (form-encoded) and file parameters (then multipart), sent asynchronously by execute;
 * the callback runs on the main thread.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Not generic, unlike OkGo's PostRequest<T>, and sent with its own default OkHttpClient rather
 * than the one OkGo configures.
 */
public class PostRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, File> files = new LinkedHashMap<>();

    public PostRequest(String url) {
        this.url = url;
    }

    /** isReplace (default true): the value replaces earlier ones of the key, else it is added. */
    public PostRequest params(String key, String value, boolean... isReplace) {
        if (key != null && value != null) {
            boolean replace = isReplace == null || isReplace.length == 0 || isReplace[0];
            List<String> values = params.get(key);
            if (values == null || replace) {
                values = new ArrayList<>();
                params.put(key, values);
            }
            values.add(value);
        }
        return this;
    }

    public PostRequest params(String key, File file) {
        if (key != null && file != null) {
            files.put(key, file);
        }
        return this;
    }

    /**
     * Only onSuccess or onError runs; OkGo also calls the callback's onStart before the request
     * and onFinish after it.
     */
    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = new Request.Builder().url(url).post(body()).build();
        } catch (RuntimeException e) {
            main.post(() -> callback.onError(Response.<String>error(e)));
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> callback.onError(Response.<String>error(e)));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                final Response<String> result;
                try (okhttp3.Response r = response) {
                    String text = r.body() != null ? r.body().string() : "";
                    // Any non-2xx code goes to onError here; OkGo does so only for 404 and 5xx
                    // answers.
                    result = r.isSuccessful() ? Response.success(text)
                            : Response.<String>error(new IOException("HTTP " + r.code()));
                } catch (IOException e) {
                    main.post(() -> callback.onError(Response.<String>error(e)));
                    return;
                }
                main.post(() -> {
                    if (result.getException() == null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(result);
                    }
                });
            }
        });
    }

    private RequestBody body() {
        if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : params.entrySet()) {
                for (String v : e.getValue()) {
                    form.add(e.getKey(), v);
                }
            }
            return form.build();
        }
        MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            for (String v : e.getValue()) {
                multi.addFormDataPart(e.getKey(), v);
            }
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            // Every file part is typed application/octet-stream; OkGo guesses the type from the
            // file name.
            multi.addFormDataPart(e.getKey(), e.getValue().getName(),
                    RequestBody.create(MediaType.get("application/octet-stream"), e.getValue()));
        }
        return multi.build();
    }
}
