package com.galdetix.proverb.lib.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galdetix.proverb.lib.AppInitializer;
import com.galdetix.proverb.lib.ProverbLib;
import com.statistic2345.WlbConfigure;
import com.statistic2345.WlbStatistic;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.we.ui.StandardTranslucentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatisticManagerTest {

    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void eventsAreDroppedUntilInitThenReachEveryClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.application = app;
        ProverbLib.context = app;
        Field inited = StatisticManager.class.getDeclaredField("inited");
        inited.setAccessible(true);
        inited.set(null, false);

        StatisticManager.trackEvent("before_init");
        StatisticManager.trackPropEvent("home", "top", "btn", "before_init_prop");
        assertFalse(WlbStatistic.EVENTS.contains("before_init"));
        assertFalse(MobclickAgent.getEvents().contains("before_init"));
        for (Map<String, String> e : WlbStatistic.PROP_EVENTS) {
            assertFalse(e.containsValue("before_init_prop"));
        }

        StatisticManager.initStatistic(app, "test_channel");
        assertEquals("test_channel", WlbConfigure.getMainChannel());
        assertTrue(WlbConfigure.getActivityBlackList().contains(StandardTranslucentActivity.class));
        assertEquals("YOUR_UMENG_APPKEY", UMConfigure.getAppKey());
        assertEquals("test_channel", UMConfigure.getChannel());
        assertEquals("test_channel", CrashReport.getAppChannel());
        assertTrue(CrashReport.isInitialized());

        StatisticManager.trackEvent("login_success");
        assertEquals("login_success", last(WlbStatistic.EVENTS));
        assertEquals("login_success", last(MobclickAgent.getEvents()));
        int count = WlbStatistic.EVENTS.size();
        StatisticManager.trackEvent("");
        assertEquals(count, WlbStatistic.EVENTS.size());

        StatisticManager.trackPropEvent("home", "top", "btn", "click");
        Map<String, String> prop = last(WlbStatistic.PROP_EVENTS);
        assertEquals("click", prop.get("event"));
        assertEquals("home", prop.get("pageName"));
        assertEquals("top", prop.get("position"));
        assertEquals("btn", prop.get("type"));

        StatisticManager.setUserId("10086");
        assertEquals("10086", ((WlbStatistic.AppClient) WlbStatistic.getAppClient(app)).getPassId());
        assertEquals("10086", CrashReport.getUserId());
    }
}
