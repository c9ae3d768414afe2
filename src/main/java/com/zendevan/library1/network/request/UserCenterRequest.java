/*
 * Collects a url, headers and parameters in a Builder and turns them into an OkHttp request: a
 * form or multipart post, a query get, or an image get. The request goes with a ResultCallback to
 * OKHttpClientManager. Parameters keep the order they were added in; signed groups are sorted and
 * followed by their sign. Image requests wrap the caller's callback so the bitmap reaches the
 * ImageView before the caller hears of it.
 */
package com.zendevan.library1.network.request;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.zendevan.library1.network.OKHttpClientManager;
import com.zendevan.library1.network.callback.ResultCallback;
import com.zendevan.library1.util.HttpParamsUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One request to the account server, built by UserCenter2345Manager and run with execute.
 */
public class UserCenterRequest {
    private final Request request;
    /**
     * Null for posts and plain gets; execute wraps the callback only when this is set.
     */
    private final ImageView imageView;
    private final int errResId;

    private UserCenterRequest(Request request, ImageView imageView, int errResId) {
        this.request = request;
        this.imageView = imageView;
        this.errResId = errResId;
    }

    /**
     * Sends the request; the callback hooks run as ResultCallback describes. An image request
     * (buildImage) also shows the picture in its ImageView, or errResId when it fails.
     */
    public void execute(ResultCallback callback) {
        if (imageView != null) {
            // The wrapper's parseNetworkResponse replaces the caller's, so an image caller
            // receives a Bitmap, never its own model.
            callback = new ImageCallback(imageView, errResId, callback);
        }
        OKHttpClientManager.getInstance().execute(request, callback);
    }

    /** Loads the answer as a bitmap into an ImageView, then tells the wrapped callback. */
    private static class ImageCallback extends ResultCallback {
        private final ImageView imageView;
        private final int errResId;
        private final ResultCallback wrapped;

        ImageCallback(ImageView imageView, int errResId, ResultCallback wrapped) {
            this.imageView = imageView;
            this.errResId = errResId;
            // A null callback becomes the shared no-op default, so every forward below can call it
            // without a null check.
            this.wrapped = wrapped == null ? ResultCallback.DEFAULT_REQUEST_CALLBACK : wrapped;
        }

        @Override
        public Object parseNetworkResponse(Response response) throws Exception {
            byte[] bytes = response.body().bytes();
            // decodeByteArray returns null for bytes that are not an image. isResultSuccess turns
            // that into onResultFailed, which shows the error picture.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }

        @Override
        public boolean isResultSuccess(Object result) {
            return result != null;
        }

        @Override
        public void onBeforeRequest(Request request) {
            wrapped.onBeforeRequest(request);
        }

        @Override
        public void onAfterRequest() {
            wrapped.onAfterRequest();
        }

        @Override
        public void onCancel() {
            wrapped.onCancel();
        }

        @Override
        public void onError(Exception e) {
            showError();
            wrapped.onError(e);
        }

        @Override
        public void onResponse(Object response) {
            // The cast holds because this hook runs only after isResultSuccess accepted a non-null
            // Bitmap.
            imageView.setImageBitmap((Bitmap) response);
            wrapped.onResponse(response);
        }

        @Override
        public void onResultFailed(Object response) {
            showError();
            wrapped.onResultFailed(response);
        }

        private void showError() {
            // 0 means there is no error picture, so the view keeps whatever it already showed.
            if (errResId != 0) {
                imageView.setImageResource(errResId);
            }
        }
    }

    public static class Builder {
        private String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        /**
         * A LinkedHashMap keeps the order of addition, so fields go out in that order. A repeated
         * name takes the new value but keeps its first position.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        private File file;
        private ImageView imageView;
        private int errResId;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** A null value leaves the header out. */
        public Builder addHeader(String name, String value) {
            if (name != null && value != null) {
                headers.put(name, value);
            }
            return this;
        }

        /** Adds the parameters as they are, unsigned. */
        public Builder params(Map<String, String> params) {
            if (params != null) {
                this.params.putAll(params);
            }
            return this;
        }

        public Builder addParams(String name, String value) {
            // A null value is stored here but skipped when the body or query is built.
            params.put(name, value);
            return this;
        }

        /**
         * Adds the parameters sorted by name, followed by "sign" over them
         * (HttpParamsUtils.buildSign).
         */
        public Builder addParamsOrder(Map<String, String> params) {
            // Null values are dropped before signing, so the sign covers exactly the pairs that
            // are sent. The sign then follows the sorted pairs.
            TreeMap<String, String> sorted = sorted(params);
            this.params.putAll(sorted);
            this.params.put("sign", HttpParamsUtils.buildSign(sorted));
            return this;
        }

        public Builder addParamsOrderV2(Map<String, String> params) {
            return addParamsOrderV2(params, null);
        }

        /**
         * Like addParamsOrder with a "timestamp" (seconds) among the signed parameters. The
         * optional ones (may be null) follow the sign and are not signed.
         */
        public Builder addParamsOrderV2(Map<String, String> params, Map<String, String> optional) {
            TreeMap<String, String> sorted = sorted(params);
            // Added before signing, so the timestamp is both signed and sent. Milliseconds are cut
            // to seconds: 12,345,678 ms gives "12345". Any caller value named timestamp is
            // replaced.
            sorted.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            this.params.putAll(sorted);
            this.params.put("sign", HttpParamsUtils.buildSign(sorted));
            if (optional != null) {
                // Added in the caller's order, after the sign. Null values among them are skipped
                // only when the body is built.
                this.params.putAll(optional);
            }
            return this;
        }

        /** Sends the file as the multipart part "file". */
        public Builder file(File file) {
            this.file = file;
            return this;
        }

        public Builder imageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public Builder errResId(int errResId) {
            this.errResId = errResId;
            return this;
        }

        /** A form post, or a multipart post when a file is set. */
        public UserCenterRequest buildPost() {
            RequestBody body;
            if (file != null) {
                // With a file, each non-null parameter becomes a text part, and the file part
                // comes last.
                MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        multipart.addFormDataPart(entry.getKey(), entry.getValue());
                    }
                }
                // The file is always sent as application/octet-stream under its own file name.
                multipart.addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
                body = multipart.build();
            } else {
                FormBody.Builder form = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        form.add(entry.getKey(), entry.getValue());
                    }
                }
                body = form.build();
            }
            // Each build starts from a new Request.Builder, so one Builder can build more than
            // once. A post never gets an ImageView.
            return new UserCenterRequest(headers(new Request.Builder().url(url)).post(body).build(), null, 0);
        }

        /** A get with the parameters in the query. */
        public UserCenterRequest buildGet() {
            // Any file set on the Builder is ignored by a get.
            return new UserCenterRequest(headers(new Request.Builder().url(queryUrl())).get().build(), null, 0);
        }

        /** A get whose answer is shown as an image in the ImageView. */
        public UserCenterRequest buildImage() {
            return new UserCenterRequest(headers(new Request.Builder().url(queryUrl())).get().build(), imageView, errResId);
        }

        private HttpUrl queryUrl() {
            // HttpUrl.get throws IllegalArgumentException for a malformed url, so buildGet and
            // buildImage fail at build time, not in execute.
            HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    // Appended after any query the url already has, and encoded by OkHttp.
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            return builder.build();
        }

        private Request.Builder headers(Request.Builder builder) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // header replaces any earlier value with the same name, so each header name is
                // sent once.
                builder.header(entry.getKey(), entry.getValue());
            }
            return builder;
        }

        private static TreeMap<String, String> sorted(Map<String, String> params) {
            // Drops null values and sorts by String's natural order. For example, {b=2, a=1,
            // c=null} gives {a=1, b=2}, and a null map gives an empty one.
            TreeMap<String, String> sorted = new TreeMap<>();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() != null) {
                        sorted.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            return sorted;
        }
    }
}
