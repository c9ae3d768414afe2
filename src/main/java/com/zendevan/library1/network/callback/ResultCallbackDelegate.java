package com.zendevan.library1.network.callback;

import com.zendevan.library1.network.OKHttpClientManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Bridges OkHttp's callback to a ResultCallback: parses the answer on the network thread and
 * hands the result to OKHttpClientManager, which posts it to the main thread.
 */
public class ResultCallbackDelegate implements Callback {
    private final ResultCallback callback;

    public ResultCallbackDelegate(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A cancelled call also arrives here as a failure; it goes to onCancel, not onError.
        if (call.isCanceled()) {
            OKHttpClientManager.getInstance().sendCancelResultCallback(callback);
        } else {
            OKHttpClientManager.getInstance().sendErrorResultCallback(e, callback);
        }
    }

    @Override
    public void onResponse(Call call, Response response) {
        OKHttpClientManager manager = OKHttpClientManager.getInstance();
        try {
            // The account server answers 200 with its own code in the body; any other HTTP
            // status is a transport error.
            if (!response.isSuccessful()) {
                manager.sendErrorResultCallback(new IOException("HTTP " + response.code()), callback);
                return;
            }
            // Parsing runs on OkHttp's thread before anything is posted, so parsers may block but
            // must not touch views.
            Object result = callback.parseNetworkResponse(response);
            if (callback.isResultSuccess(result)) {
                manager.sendSuccessResultCallback(result, callback);
            } else {
                manager.sendFailedResultCallback(result, callback);
            }
        } catch (Exception e) {
            // Exceptions from parsing or from isResultSuccess also end up in onError.
            manager.sendErrorResultCallback(e, callback);
        } finally {
            // Closed on every path, including the early return, so parsers must finish reading the
            // body before they return.
            response.close();
        }
    }
}
