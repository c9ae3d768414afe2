/*
 * Builds the request parameter JSON from UserManager, DeviceInfo, DeviceInfoUtils, AppInfo and the
 * statistics SDK. buildClientParams nests installed apps and device header data under client,
 * beside passid, taskid and appname. buildReportParams combines app, device and user objects. Each
 * builder catches failures and returns whatever object it has filled so far, so a caller may get a
 * partial or empty JSONObject instead of an exception.
 */
package com.galdetix.proverb.lib.network;

import android.content.Context;

import com.galdetix.proverb.lib.AppInitializer;
import com.galdetix.proverb.lib.R;
import com.galdetix.proverb.lib.user.UserManager;
import com.galdetix.proverb.lib.utils.AppInfo;
import com.galdetix.proverb.lib.utils.DeviceInfo;
import com.galdetix.proverb.lib.utils.ScreenUtils;
import com.galdetix.proverb.lib.utils.UserAgentUtils;
import com.statistic2345.WlbInfoUtils;
import com.statistic2345.util.WlbLocationUtils;

import org.json.JSONObject;

public class RequestParams {

    /**
     * 生成请求接口参数上的用户信息
     *
     * @param taskId 任务id
     * @return 构造的参数对象
     */
    public static JSONObject buildClientParams(String taskId) {
        JSONObject result = new JSONObject();
        //1.构建client数据
        UserManager.UserInfo userInfo = UserManager.getUser();
        // A missing user gives an empty passid instead of omitting the key.
        String passId = (userInfo != null) ? userInfo.passId : "";
        try {
            JSONObject client = new JSONObject();
            //1.1 设备手机app列表
            DeviceInfoUtils.addInstalledApps(client);

            // 1.2.设备信息
            DeviceInfoUtils.addDeviceHeader(client);

            // client is put into result only after both DeviceInfoUtils helpers return. A failure
            // in either skips every put below, so result comes back empty.
            result.put("client", client);
            result.put("passid", passId);
            result.put("taskid", taskId);
            result.put("appname", AppInitializer.application.getString(R.string.app_name));
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        return result;
    }

    public static JSONObject buildReportParams() {
        JSONObject result = new JSONObject();
        //1.构建app数据
        JSONObject app = buildAppParams();
        //2.构建设备数据
        JSONObject device = buildDeviceParams();

        //3.构建userInfo数据
        JSONObject userInfo = new JSONObject();
        // app and device are built before this try with their own error handling, but they are
        // attached only after the user fields. An exception while filling user fields therefore
        // leaves result empty.
        try {
            UserManager.UserInfo info = UserManager.getUser();
            String passId = (info != null) ? info.passId : "";
            String cookie = (info != null) ? info.cookie : "";
            userInfo.put("uid", DeviceInfo.getUid());
            userInfo.put("wuid", WlbInfoUtils.getWlbUid(AppInitializer.application, ""));
            userInfo.put("passid", passId);
            userInfo.put("cookie", cookie);

            result.put("device", device);
            result.put("app", app);
            result.put("user", userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static JSONObject buildDeviceParams() {
        JSONObject device = new JSONObject();
        try {
            device.put("imei", DeviceInfo.getImei());
            device.put("oaid", DeviceInfo.getOaid());
            device.put("deviceType", DeviceInfo.getScreenLayoutSize(AppInitializer.application));
            device.put("brand", DeviceInfo.getBrand());
            device.put("model", DeviceInfo.getModel());
            device.put("oem", DeviceInfo.getManufacturer());
            device.put("os", DeviceInfo.getPlatform());
            device.put("osv", DeviceInfo.getOsVersion());
            device.put("osid", DeviceInfo.getAndroidId());
            device.put("network", DeviceInfo.getNetworkTypeCode());
            device.put("operator", DeviceInfo.getOperatorType(AppInitializer.application));
            device.put("imsi", DeviceInfo.getImsiOrOperator());
            device.put("ip", DeviceInfo.getIpAddress(AppInitializer.application));
            // When no last location is known, lon and lat are sent as empty strings instead of
            // numbers, so these keys can hold either type.
            WlbLocationUtils.WlbLocation wlbLocation = WlbLocationUtils.getLastLocation(AppInitializer.application);
            device.put("lon", (wlbLocation == null) ? "" : wlbLocation.getLongitude());
            device.put("lat", (wlbLocation == null) ? "" : wlbLocation.getLatitude());
            device.put("width", ScreenUtils.getScreenWidth(AppInitializer.application));
            device.put("height", ScreenUtils.getScreenHeight(AppInitializer.application));
            device.put("orientation", DeviceInfo.getOrientation());
            // idfa, llt and llp are always sent as empty strings, which keeps the keys present.
            device.put("idfa", "");
            device.put("density", DeviceInfo.getScreenDpi());
            device.put("macAddress", DeviceInfo.getWifiMacAddress(AppInitializer.application));
            device.put("userAgent", UserAgentUtils.getUserAgent(AppInitializer.application));

            DeviceInfoUtils.addRomInfo(device);
            device.put("llt", "");
            device.put("llp", "");
            device.put("wifiInfo", DeviceInfoUtils.getDeviceSignature());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return device;
    }

    private static JSONObject buildAppParams() {
        Context context = AppInitializer.application;
        JSONObject appJson = new JSONObject();
        // Without an application context, an empty app object is returned and nothing below runs.
        if (context == null) {
            return appJson;
        }
        try {
            String packageName = context.getPackageName();
            // appid falls back to 0 when the meta-data is missing or not an integer, because
            // Integer.valueOf throws and this inner catch lets the puts below continue.
            Integer appId = 0;
            try {
                appId = Integer.valueOf(AppInfo.getMetaData(AppInitializer.application, "MOBILE_ADS_APPID"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            appJson.put("appid", appId);
            appJson.put("packageName", packageName);
            // versionCode and version both carry the fixed 10200, and channel and appChannel carry
            // the same AppInfo.getChannel value, so each pair must be changed together.
            appJson.put("versionCode", 10200);
            appJson.put("versionName", "1.2");
            appJson.put("appName", context.getString(R.string.app_name));
            appJson.put("channel", AppInfo.getChannel(context));
            // The three sdk fields are always empty strings.
            appJson.put("sdkJarVersion", "");
            appJson.put("sdkJarChannel", "");
            appJson.put("sdkVersion", "");

            appJson.put("version", 10200);
            appJson.put("appChannel", AppInfo.getChannel(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appJson;
    }
}
