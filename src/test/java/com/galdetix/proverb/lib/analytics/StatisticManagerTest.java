/*
 * Verifies that StatisticManager drops events before initStatistic and forwards them to
 * WlbStatistic afterwards, checked through WlbStatistic's recorded EVENTS and PROP_EVENTS lists.
 * The private static inited flag is reset by reflection first, because it keeps its value across
 * tests in one process.
 */
package com.galdetix.proverb.lib.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.galdetix.proverb.lib.AppInitializer;
import com.galdetix.proverb.lib.ProverbLib;
import com.statistic2345.WlbStatistic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatisticManagerTest {

    /**
     * Returns the last element; it throws if the list is empty, which would mean nothing was
     * recorded.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    @Test
    public void eventsAreDroppedUntilInitThenReachEveryClient() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.application = app;
        // Both static contexts point at this test's Application before anything reads them.
        ProverbLib.context = app;
        Field inited = StatisticManager.class.getDeclaredField("inited");
        inited.setAccessible(true);
        // inited is static, so it is set with a null target.
        inited.set(null, false);

        StatisticManager.trackEvent("before_init");
        StatisticManager.trackPropEvent("home", "top", "btn", "before_init_prop");
        // EVENTS and PROP_EVENTS are static and may already hold earlier entries, so the check
        // only proves these names are absent, not that the lists are empty.
        assertFalse(WlbStatistic.EVENTS.contains("before_init"));
        for (Map<String, String> e : WlbStatistic.PROP_EVENTS) {
            assertFalse(e.containsValue("before_init_prop"));
        }

        StatisticManager.initStatistic(app, "test_channel");

        StatisticManager.trackEvent("login_success");
        assertEquals("login_success", last(WlbStatistic.EVENTS));
        int count = WlbStatistic.EVENTS.size();
        // An empty event name is dropped: the size stays at the count taken just before.
        StatisticManager.trackEvent("");
        assertEquals(count, WlbStatistic.EVENTS.size());

        StatisticManager.trackPropEvent("home", "top", "btn", "click");
        // The four arguments map in order to pageName, position, type and event.
        Map<String, String> prop = last(WlbStatistic.PROP_EVENTS);
        assertEquals("click", prop.get("event"));
        assertEquals("home", prop.get("pageName"));
        assertEquals("top", prop.get("position"));
        assertEquals("btn", prop.get("type"));

        StatisticManager.setUserId("10086");
        // The pass id is read back by casting the app client to WlbStatistic.AppClient.
        assertEquals("10086", ((WlbStatistic.AppClient) WlbStatistic.getAppClient(app)).getPassId());
    }
}
