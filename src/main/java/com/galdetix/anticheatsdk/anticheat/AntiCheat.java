/*
 * Defines the calls the SDK makes on an anti-cheat provider: init with a Context, an init check, a
 * device id, event reports with string parameters, and the current passId.
 */
package com.galdetix.anticheatsdk.anticheat;

import android.content.Context;

import java.util.Map;

/**
 * 第三方反作弊服务（如数美）的接入接口
 */
public interface AntiCheat {
    String getDeviceId();

    void init(Context context);

    boolean isInit();

    void onEvent(String eventId, Map<String, String> params);

    void setPassId(String passId);
}
