/*
 * Builds one static report client from a project name, app key and user id, then sends event data
 * through it. init must run first, because both reportNow overloads return silently while the
 * client is null. Payloads are turned into plain maps through the Gson helper before the client's
 * immediate-report calls. An interceptor fills each request header with the pass id, the channel,
 * the SDK version and version code, and the app id read from manifest metadata.
 */
package com.we.event;

import android.text.TextUtils;

import com.galdetix.ads.MobileAds;
import com.galdetix.ads.utils.GsonUtils;
import com.galdetix.ads.utils.Utilities;
import com.planet.light2345.bigdatasdk.HeaderInterceptor;
import com.planet.light2345.bigdatasdk.ReportSDKClient;
import com.planet.light2345.bigdatasdk.model.ReportRequestInfo;
import com.we.config.BusinessConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReportSdkHelper {

    /**
     * Assigned only by init; while null, every report call is dropped.
     */
    private static ReportSDKClient sClient;
    /**
     * An empty value means the version code has not been read, and the header interceptor then
     * reads it again for each header.
     */
    private static String sVersionCode = "";

    /**
     * synchronized so that concurrent calls cannot interleave the writes to sClient and
     * sVersionCode; a later call replaces the earlier client.
     */
    private static synchronized void init(String projectName, String appKey, String uid, String bizName, final String jarChannel) {
        ReportSDKClient.Builder builder = new ReportSDKClient.Builder()
                .setProjectName(projectName)
                .setAppKey(appKey).setUid(uid);
        sVersionCode = Utilities.getJarVersionCode();
        sClient = builder.build(MobileAds.getContext());
        sClient.enableDebug(false);
        // 自定义Gson数据类型转换
        sClient.setJsonProcessor(new ReportSDKClient.JsonProcessor() {
            @Override
            public String toJSONString(Object o) {
                return GsonUtils.getInstance().gsonString(o);
            }
        });
        sClient.setHeaderInterceptor(new HeaderInterceptor() {
            @Override
            public ReportRequestInfo.CommonHeader getCommonParams(ReportRequestInfo.CommonHeader defaultParams) {
                // Starts from the defaults that the base interceptor computes and then overwrites
                // chosen fields; jarChannel is captured from init's argument, so the channel is
                // fixed for each client.
                ReportRequestInfo.CommonHeader commonHeader = super.getCommonParams(defaultParams);
                // passid
                commonHeader.passid = BusinessConfig.getsPassId();
                // sdk渠道号
                commonHeader.sdk_channel = jarChannel;
                commonHeader.sdk_version = "2.23.5";
                commonHeader.sdk_version_code = !TextUtils.isEmpty(sVersionCode) ? sVersionCode : Utilities.getJarVersionCode();
                commonHeader.app_id = Utilities.getManifestMetaData("MOBILE_ADS_APPID");
                return commonHeader;
            }
        });
    }

    private static void reportNow(String type, String data) {
        if (sClient == null) {
            return;
        }
        // The data is a JSON string, parsed into a key/value map before sending.
        Map<String, Object> convertMap = GsonUtils.getInstance().gsonToMaps(data);
        sClient.reportImmediately(type, convertMap);
    }

    private static void reportNow(String type, Collection data) {
        if (sClient == null) {
            return;
        }
        List<Map<String, Object>> list = new ArrayList<>();
        Iterator iterator = data.iterator();
        while (iterator.hasNext()) {
            // Each element is serialized to JSON and parsed back, which turns any object into a
            // plain map; the list keeps iteration order, and an empty collection is still sent as
            // an empty list.
            list.add(GsonUtils.getInstance().gsonToMaps(GsonUtils.getInstance().gsonString(iterator.next())));
        }
        sClient.reportListImmediately(type, list);
    }

}
