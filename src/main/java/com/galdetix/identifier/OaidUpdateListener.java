/*
 * Two callbacks: one carries the OAID string, the other nothing.
 */
package com.galdetix.identifier;

/**
 * oaid获取结果回调
 */
public interface OaidUpdateListener {
    void onUpdate(String oaid);

    void onFail();
}
