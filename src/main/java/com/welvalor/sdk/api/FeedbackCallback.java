package com.welvalor.sdk.api;

/**
 * FeedbackApi 的回调，在主线程执行；requestId 为调用方传入的值
 */
public interface FeedbackCallback {
    /**
     * @param result 服务端返回的原始内容，未解析
     */
    void onSuccess(long requestId, String result);

    /**
     * @param e 失败原因，可能为 null
     */
    void onFailure(long requestId, Throwable e);
}
