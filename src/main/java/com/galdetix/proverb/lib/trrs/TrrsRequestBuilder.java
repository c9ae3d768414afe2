/*
 * Assembles the JSON body for one report event. It has five parts: an empty ad slot id, user
 * identifiers, app details, device details and event data carrying the action. Each part is read
 * fresh from static app state on every call, so values such as the logged-in user or the network
 * type reflect the moment of the report. When AppInitializer.application is null, the app, device
 * and data parts are empty objects, while the user part is still filled.
 */
package com.galdetix.proverb.lib.trrs;

import android.app.Application;

import com.google.gson.JsonObject;
import com.galdetix.proverb.lib.AppInitializer;
import com.galdetix.proverb.lib.user.UserManager;
import com.galdetix.proverb.lib.utils.AppInfo;
import com.galdetix.proverb.lib.utils.DeviceInfo;
import com.galdetix.proverb.lib.utils.ScreenUtils;
import com.galdetix.proverb.lib.utils.UserAgentUtils;
import com.statistic2345.WlbInfoUtils;

public class TrrsRequestBuilder {
    private static JsonObject buildAppInfo() {
        JsonObject info = new JsonObject();
        if (AppInitializer.application == null) {
            return info;
        }

        // A missing or non-numeric meta-data value leaves appid at 0 instead of failing the whole
        // report.
        int appId = 0;
        try {
            appId = Integer.valueOf(AppInfo.getMetaData(AppInitializer.application, "MOBILE_ADS_APPID"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        info.addProperty("appid", appId);
        info.addProperty("packageName", AppInitializer.application.getPackageName());
        // The version code and name are fixed literals, not read from the installed package.
        info.addProperty("versionCode", 10200);
        info.addProperty("versionName", "1.2");
        info.addProperty("channel", AppInfo.getChannel(AppInitializer.application));
        // The SDK fields are always sent as empty strings, so the keys are present in every body.
        info.addProperty("sdkVersion", "");
        info.addProperty("sdkJarVersion", "");
        info.addProperty("sdkJarChannel", "");
        return info;
    }

    public static JsonObject buildRequest(final String action) {
        JsonObject body = new JsonObject();
        // Gson's JsonObject keeps insertion order, so the parts appear in this order in the
        // serialized body.
        body.addProperty("adsenseid", "");
        body.add("user", buildUserInfo());
        body.add("app", buildAppInfo());
        body.add("device", buildDeviceInfo());
        body.add("data", buildDataInfo(action));
        return body;
    }

    /**
     * "user": {
     * "uid": "",
     * "wuid": "",
     * "passid": ""
     * }
     */
    private static JsonObject buildUserInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("uid", DeviceInfo.getUid());
        info.addProperty("wuid", WlbInfoUtils.getWlbUid(AppInitializer.application, ""));

        UserManager.UserInfo user = UserManager.getUser();
        // Without a logged-in user, passid is sent as an empty string. The data part applies the
        // same rule.
        info.addProperty("passid", user != null ? user.passId : "");
        return info;
    }

    private static JsonObject buildDeviceInfo() {
        JsonObject info = new JsonObject();
        Application app = AppInitializer.application;
        // Without the application context no device field can be read, so an empty object is sent
        // instead.
        if (app == null) {
            return info;
        }
        info.addProperty("userAgent", UserAgentUtils.getUserAgent(app));
        info.addProperty("idfa", "");
        info.addProperty("imei", DeviceInfo.getImei());
        info.addProperty("oaid", DeviceInfo.getOaid());
        info.addProperty("deviceType", DeviceInfo.getScreenLayoutSize(AppInitializer.application));
        info.addProperty("brand", DeviceInfo.getBrand());
        info.addProperty("model", DeviceInfo.getModel());
        info.addProperty("os", DeviceInfo.getPlatform());
        info.addProperty("osv", DeviceInfo.getOsVersion());
        info.addProperty("network", DeviceInfo.getNetworkTypeCode());
        info.addProperty("operator", DeviceInfo.getOperatorType(app));
        info.addProperty("width", ScreenUtils.getScreenWidth(AppInitializer.application));
        info.addProperty("height", ScreenUtils.getScreenHeight(AppInitializer.application));
        info.addProperty("orientation", DeviceInfo.getOrientation());
        info.addProperty("macAddr", DeviceInfo.getWifiMacAddress(AppInitializer.application));
        return info;
    }

    /*
        "data": {
            "isRetry": 0,
            "type": 35,
            "passid": "",
            "refLabel": "",
            "action": ""
        }
     */
    private static JsonObject buildDataInfo(final String action) {
        JsonObject info = new JsonObject();
        if (AppInitializer.application == null) {
            return info;
        }
        // Starts at 0, and TrrsReporter rewrites it to 1 on the copy it stores after a failed
        // send.
        info.addProperty("isRetry", 0);
        // The type is a fixed value that every event built here shares.
        info.addProperty("type", 35);
        UserManager.UserInfo user = UserManager.getUser();
        info.addProperty("passid", user == null ? "" : user.passId);
        // The source tag is read at call time, so each event carries the tag current when it was
        // built.
        info.addProperty("refLabel", AppInitializer.sourceTag);
        info.addProperty("action", action);
        return info;
    }
}
