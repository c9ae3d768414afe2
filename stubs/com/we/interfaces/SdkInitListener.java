/*
 * Stand-in for the ad SDK's init callback (com.we.interfaces.SdkInitListener).
 */
package com.we.interfaces;

public interface SdkInitListener {
    void onSuccess();

    void onFail();
}
