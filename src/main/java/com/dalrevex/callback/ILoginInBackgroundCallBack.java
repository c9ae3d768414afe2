/*
 * Adds one event to IUnionCallback, reported before a background login attempt produces its
 * result.
 */
package com.dalrevex.callback;

/**
 * 静默登录回调，开始尝试时先通知 onLoginInBackgroundStart
 */
public interface ILoginInBackgroundCallBack extends IUnionCallback {
    void onLoginInBackgroundStart();
}
