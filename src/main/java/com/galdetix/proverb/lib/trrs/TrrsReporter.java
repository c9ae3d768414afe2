/*
 * Reports events without waiting for a result, backed by a local retry store. report builds the
 * body and sends it asynchronously when the network is up. When it is offline, the call fails or
 * the response is not a success, the body is saved to a preferences file marked as a retry. init
 * configures the HTTP client and then resends the stored events, removing each one only after its
 * resend succeeds. init must run before report or resendFailedEvents use the client.
 */
package com.galdetix.proverb.lib.trrs;

import android.content.Context;
import android.text.TextUtils;

import com.common2345.http.client.HttpClientManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galdetix.proverb.lib.utils.LogUtils;
import com.galdetix.proverb.lib.utils.NetworkUtils;
import com.galdetix.proverb.lib.utils.SPUtils;

import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrrsReporter {
    private static final String FAILED_EVENT_SP_NAME = "failed_event_sp_name";

    /**
     * Shared by report and resend and configured by init with TrrsHttpConfig.
     */
    private static HttpClientManager httpClient = new HttpClientManager();
    /**
     * Used only to turn stored JSON text back into objects for resending.
     */
    private static JsonParser gson = new JsonParser();

    private static void saveFailedEvent(JsonObject body) {
        LogUtils.debug("send event failed, save");
        if (body == null) {
            return;
        }
        // The stored copy is flagged isRetry 1 so resends differ from first sends. buildRequest
        // always adds a data object, so this lookup finds it.
        body.getAsJsonObject("data").addProperty("isRetry", 1);
        // Keys are the millisecond time with the nanosecond clock, so two failures in the same
        // millisecond keep two entries.
        SPUtils.putStringInFile(FAILED_EVENT_SP_NAME, System.currentTimeMillis() + "_" + System.nanoTime(), body.toString());
    }

    public static void init(Context context) {
        httpClient.init(context, new TrrsHttpConfig());
        // Resending comes after init because resendEvent creates API instances from the configured
        // client.
        resendFailedEvents();
    }

    public static void report(final String action) {
        final JsonObject body = TrrsRequestBuilder.buildRequest(action);
        // While offline the event is stored at once and no send is attempted.
        if (!NetworkUtils.isNetworkConnected()) {
            saveFailedEvent(body);
            return;
        }
        TrrsApi api = httpClient.create(TrrsApi.class);
        Call<Object> call = api.postTrrs(body);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                // Any non-success status counts as a failure, and the event is stored for a later
                // resend.
                if (!response.isSuccessful()) {
                    saveFailedEvent(body);
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                saveFailedEvent(body);
            }
        });
    }

    public static void resendFailedEvents() {
        if (!NetworkUtils.isNetworkConnected()) {
            return;
        }
        // Every stored entry is one event's JSON text, and entries that are not strings are
        // skipped.
        Map<String, ?> map = SPUtils.getAll(FAILED_EVENT_SP_NAME);
        if (map == null || map.size() == 0) {
            return;
        }
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            if (map.get(key) instanceof String) {
                // All entries are sent at once. An entry whose resend fails stays in the file and
                // is tried again on the next call.
                resendEvent(key, (String) map.get(key));
            }
        }
    }

    private static void resendEvent(final String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }

        JsonObject body = null;
        try {
            // Text that cannot be parsed, or that is not a JSON object, leaves body null. That
            // entry then stays in the file untouched.
            body = gson.parse(value).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (body == null) {
            return;
        }

        TrrsApi api = httpClient.create(TrrsApi.class);
        Call<Object> call = api.postTrrs(body);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                if (response.isSuccessful()) {
                    LogUtils.debug("resend event success, removed");
                    // Removal uses the same key the entry was stored under, so only this event
                    // leaves the file.
                    SPUtils.removeKeyInFile(FAILED_EVENT_SP_NAME, key);
                } else {
                    LogUtils.debug("resend event failed");
                }
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                LogUtils.debug("resend event failed");
            }
        });
    }
}
