/*
 * Sets up and feeds three reporting libraries: the Wlb statistics client, Umeng analytics and
 * Bugly crash reports. initStatistic configures all three and then raises a volatile flag, which
 * trackEvent and trackPropEvent check before sending anything. Plain events go to the Wlb client
 * and to Umeng, property events go only to the Wlb client, and setUserId passes the id to Wlb and
 * Bugly. The event calls use the shared ProverbLib.context rather than a context passed in.
 */
package com.galdetix.proverb.lib.analytics;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galdetix.proverb.lib.ProverbLib;
import com.galdetix.proverb.lib.utils.AppInfo;
import com.galdetix.proverb.lib.utils.LogUtils;
import com.statistic2345.IWlbClient;
import com.statistic2345.WlbConfigure;
import com.statistic2345.WlbStatistic;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.we.ui.StandardTranslucentActivity;

import java.util.HashSet;
import java.util.Set;

public class StatisticManager {

    /**
     * Set only at the end of initStatistic and never reset; volatile so a tracking call on another
     * thread sees the write.
     */
    private static volatile boolean inited = false;
    /**
     * Meta-data key looked up through AppInfo.getMetaData to get the Umeng app key.
     */
    private static final String umengAppKey = "UMENG_APPKEY";

    public static void initStatistic(Application application, String channel) {
        initWlbStatistic(application,channel);
        initUmeng(application,channel);
        initCrashReport(application, channel);
        // Raised even when initUmeng returned early for a missing key, so trackEvent still calls
        // MobclickAgent afterwards.
        inited = true;
    }

    /**
     * Does not check the inited flag; a null Wlb client skips only that service, and Bugly still
     * gets the id.
     */
    public static void setUserId(String passId) {
        IWlbClient client = WlbStatistic.getAppClient(ProverbLib.context);
        if (client != null) {
            client.setPassId(passId);
        }
        CrashReport.setUserId(passId);
    }

    private static void initWlbStatistic(Application application,String channel){
        // Channel and debug flag are set before WlbStatistic.init, and the activity blacklist
        // after it.
        WlbConfigure.setMainChannel(channel);
        WlbConfigure.setDebugEnable(false);
        WlbStatistic.init(application);
        Set<Class> actBlackList = new HashSet<>();
        actBlackList.add(StandardTranslucentActivity.class);
        WlbConfigure.setActivityBlackList(actBlackList);
    }

     private static void initCrashReport(Context context, String channel) {
        CrashReport.setAppChannel(context, channel);
        CrashReport.initCrashReport(context);
    }

    /**
     * Logs an error and drops the event when called before initStatistic or with a null or empty
     * name; otherwise it sends to the Wlb client if one exists, and always to Umeng.
     */
    public static void trackEvent(@Nullable String eventName) {
        if (!inited) {
            LogUtils.error("Statistic has not been inited!");
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            LogUtils.error("EventName is Empty!");
            return;
        }
        IWlbClient client = WlbStatistic.getAppClient(ProverbLib.context);
        if (client != null) {
            client.onEvent(eventName);
        }
        MobclickAgent.onEvent(ProverbLib.context, eventName);
    }

    public static void initUmeng(Context context, String channel) {
        UMConfigure.setLogEnabled(false);
        String value = AppInfo.getMetaData(context, umengAppKey);
        // With no app key, Umeng is not initialized and page auto-collection is not turned on.
        if (TextUtils.isEmpty(value)) return;
        UMConfigure.init(context, value, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Same guards as trackEvent. The page, position and type properties go only through the Wlb
     * prop-event builder, and nothing is sent when that client is null.
     */
    public static void trackPropEvent(String pageName, String position, String type, String eventName) {
        if (!inited) {
            LogUtils.error("Statistic has not been inited!");
            return;
        }
        if (TextUtils.isEmpty(eventName)) {
            LogUtils.error("EventName is Empty!");
            return;
        }
        IWlbClient client = WlbStatistic.getAppClient(ProverbLib.context);
        if (client != null) {
            client.newPropEvent(eventName)
                    .pageName(pageName)
                    .position(position)
                    .type(type).send();
        }
    }
}
