package com.galdetix.anticheatsdk.network;

import android.support.annotation.Nullable;

public interface NetworkCallback {
    /**
     * @param statusCode 错误码或 http 状态码
     * @param exception 异常信息，可以通过 toString 显示
     */
    void onError(int statusCode, @Nullable Throwable exception);

    /**
     * The response is null for 204 or 205 replies, otherwise the decrypted body.
     */
    void onSuccess(@Nullable String response);
}
