package com.zendevan.library1.network.callback;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Callback of one request. OKHttpClientManager calls onBeforeRequest on the caller's thread;
 * every other hook runs on the main thread. A parsed answer goes to onResponse when
 * isResultSuccess accepts it, else to onResultFailed; transport and parse errors go to onError.
 * onAfterRequest follows each of these three.
 */
public class ResultCallback {

    /** Used when a request is executed without a callback. */
    public static final ResultCallback DEFAULT_REQUEST_CALLBACK = new ResultCallback();

    public void onBeforeRequest(Request request) {
    }

    public void onAfterRequest() {
    }

    public void onCancel() {
    }

    public void onError(Exception e) {
    }

    public void onResponse(Object response) {
    }

    public void onResultFailed(Object response) {
    }

    /**
     * Turns the answer into this callback's model; runs on the network thread. The default keeps
     * the body text.
     */
    public Object parseNetworkResponse(Response response) throws Exception {
        // A null body gives "" instead of throwing. The body can be read only once, so overriders
        // that read it must not also call this.
        return response.body() == null ? "" : response.body().string();
    }

    /** Whether a parsed answer counts as success. */
    public boolean isResultSuccess(Object result) {
        return true;
    }

    /**
     * The name=value part of each Set-Cookie header, joined by "; ", e.g. "PHPSESSID=abc";
     * "" when there is none.
     */
    protected static String getSetCookie(Response response) {
        // With no Set-Cookie header the list is empty and "" is returned.
        List<String> headers = response.headers("Set-Cookie");
        StringBuilder sb = new StringBuilder();
        for (String header : headers) {
            // Attributes after the first ';' are dropped, e.g. "PHPSESSID=abc; path=/" gives
            // "PHPSESSID=abc".
            int end = header.indexOf(';');
            String pair = (end < 0 ? header : header.substring(0, end)).trim();
            // Blank headers are skipped so no stray "; " is added.
            if (pair.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(pair);
        }
        return sb.toString();
    }
}
