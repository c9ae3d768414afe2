/*
 * AntiCheat implementation that starts the SmAntiFraud library only when a remote switch allows
 * it. init asks HttpClient for the config of the configured app id. On success, shouldInit checks
 * the JSON reply, and only then is the library created and isInit set. getDeviceId and onEvent
 * check isInit, so before that they return an empty id or drop the event. onEvent merges the
 * common parameters, pass id and device id into the event and uploads it through HttpClient.
 */
package com.galdetix.anticheatsdk.anticheat.shumei;

import android.content.Context;
import android.text.TextUtils;

import com.ishumei.smantifraud.SmAntiFraud;
import com.galdetix.anticheatsdk.Logger;
import com.galdetix.anticheatsdk.anticheat.AntiCheat;
import com.galdetix.anticheatsdk.network.HttpClient;
import com.galdetix.anticheatsdk.network.NetworkCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShumeiAntiCheat implements AntiCheat {

    private static final String KEY_CODE = "code";
    private static final String KEY_DATA = "data";

    private String mPassId;
    /**
     * Written from the network callbacks and read by the public methods. It is volatile so those
     * reads see the latest result.
     */
    private volatile boolean isInit = false;

    /**
     * The reply must hold a code that parses to 0 and a data value equal to "Y", ignoring case.
     * For example, {"code":"0","data":"y"} gives true, while {"code":"abc"} parses to -1 and
     * fails, as does {"code":"0","data":"N"}. A numeric 0 also passes because optString turns it
     * into "0". Empty input or invalid JSON gives false.
     */
    private boolean shouldInit(String result) {
        if (TextUtils.isEmpty(result)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.optString(KEY_CODE, null);
            if (TextUtils.isEmpty(code)) {
                Logger.d("shumei init switch json not contain code");
                return false;
            }

            int codeNum = -1;
            try {
                codeNum = Integer.parseInt(code);
            } catch (NumberFormatException ignore) {
            }
            if (codeNum != 0) {
                Logger.d("shumei switch code is not 0");
                return false;
            }

            String data = jsonObject.optString(KEY_DATA, null);
            if (!"Y".equalsIgnoreCase(data)) {
                Logger.d("shumei init switch is close");
                return false;
            }

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public String getDeviceId() {
        Logger.d("get deviceId");

        return isInit ? SmAntiFraud.getDeviceId() : "";
    }

    @Override
    public void init(final Context context) {
        // Without an app id no config request is made, so the library is never created.
        if (TextUtils.isEmpty(ShumeiConfig.getAppId())) {
            isInit = false;
            return;
        }

        HttpClient.getConfig(ShumeiConfig.getAppId(), new NetworkCallback() {
            @Override
            public void onError(int code, Throwable throwable) {
                Logger.d("shumei init switch load error");
                isInit = false;
            }

            @Override
            public void onSuccess(String result) {
                Logger.d("shumei init switch load success", "result", TextUtils.isEmpty(result) ? "null" : result);
                if (!shouldInit(result)) {
                    isInit = false;
                    return;
                }

                Logger.d("about to init shumei sdk");
                try {
                    SmAntiFraud.a_2 option = new SmAntiFraud.a_2();
                    option.g(ShumeiConfig.getOrganization());
                    option.b(ShumeiConfig.getAppId());
                    // The two optional keys are set only when non-empty.
                    if (!TextUtils.isEmpty(ShumeiConfig.getAInfoKey())) {
                        option.a(ShumeiConfig.getAInfoKey());
                    }

                    if (!TextUtils.isEmpty(ShumeiConfig.getPublicKey())) {
                        option.h(ShumeiConfig.getPublicKey());
                    }

                    SmAntiFraud.create(context, option);

                    // Set only after create returns; any throw from create leaves isInit false.
                    isInit = true;
                    Logger.d("shumei sdk init success");
                } catch (Throwable t) {
                    Logger.e("init shumei sdk error", t.getMessage());
                    isInit = false;
                }
            }
        });
    }

    @Override
    public boolean isInit() {
        return isInit;
    }

    @Override
    public void onEvent(String eventId, Map<String, String> params) {
        if (!isInit || params == null || TextUtils.isEmpty(eventId)) {
            Logger.d("onEvent Error", "isInit", String.valueOf(isInit), "params",
                    params == null ? "null" : String.valueOf(params.size()));
            return;
        }

        Map<String, String> commonParams = CommonParamsFetcher.fetchCommonParams();
        // These puts go into the shared cached map, so the latest pass id and device id stay
        // there. putAll then copies them into the caller's map, overriding any keys of the same
        // name.
        commonParams.put(ShumeiConfig.KEY_TOKEN_ID, TextUtils.isEmpty(mPassId) ? "" : mPassId);
        commonParams.put(ShumeiConfig.KEY_DEVICE_ID, getDeviceId());
        params.putAll(commonParams);

        // The upload body holds the app id, the event id, and the merged params under "data".
        Map<String, Object> uploadParams = new HashMap<>();
        uploadParams.put(ShumeiConfig.KEY_APP_ID, ShumeiConfig.getAppId());
        uploadParams.put(ShumeiConfig.KEY_EVENT_ID, eventId);
        uploadParams.put(ShumeiConfig.KEY_DATA, params);

        HttpClient.onEvent(uploadParams, new NetworkCallback() {
            @Override
            public void onError(int code, Throwable throwable) {
                Logger.d("upload params error, code is", String.valueOf(code));
            }

            @Override
            public void onSuccess(String result) {
                Logger.d("upload params success");
            }
        });
    }

    @Override
    public void setPassId(String passId) {
        mPassId = passId;
    }
}
