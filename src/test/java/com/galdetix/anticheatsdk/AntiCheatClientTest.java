package com.galdetix.anticheatsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.MotionEvent;

import com.galdetix.anticheatsdk.anticheat.shumei.ShumeiConfig;
import com.galdetix.anticheatsdk.motionevent.MotionEventMonitor;
import com.galdetix.anticheatsdk.virtualapp.CommandUtil;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubserver.AntiCheatRoutes;
import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AntiCheatClientTest {

    /**
     * Polls every 20 ms for up to 10 seconds and returns quietly on timeout, leaving the assertion
     * that follows to fail.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void shumeiSwitchAndEventGoThroughTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer.start();
        AntiCheatClient.init(false, app, null);

        // no app id: the SDK stays off and events are dropped
        ShumeiConfig.setAppId(null);
        AntiCheatClient.initSMSDK(app);
        // Counts the events already on the server, so a dropped event shows as no change and a
        // sent one as growth past this count.
        int before = AntiCheatRoutes.events().size();
        AntiCheatClient.onEvent("withdraw", new HashMap<String, String>());
        assertEquals(before, AntiCheatRoutes.events().size());
        assertEquals("", AntiCheatClient.getDeviceId());

        ShumeiConfig.setAppId("test_app");
        ShumeiConfig.setOrganization("test_org");
        AntiCheatClient.initSMSDK(app);
        // The device id is obtained in the background; waiting until it is non-empty makes the
        // event below carry it.
        waitFor(() -> !AntiCheatClient.getDeviceId().isEmpty());
        String deviceId = AntiCheatClient.getDeviceId();
        assertFalse(deviceId.isEmpty());

        // This value is sent with the event as data.tokenId.
        AntiCheatClient.setUserPassId("10086");
        Map<String, String> params = new HashMap<>();
        params.put("amount", "1");
        AntiCheatClient.onEvent("withdraw", params);
        waitFor(() -> AntiCheatRoutes.events().size() > before);
        List<JsonObject> events = AntiCheatRoutes.events();
        JsonObject event = events.get(events.size() - 1);
        assertEquals("test_app", event.get("appId").getAsString());
        assertEquals("withdraw", event.get("eventId").getAsString());
        JsonObject data = event.getAsJsonObject("data");
        assertEquals("1", data.get("amount").getAsString());
        assertEquals("android", data.get("os").getAsString());
        assertEquals("10086", data.get("tokenId").getAsString());
        assertEquals(deviceId, data.get("deviceId").getAsString());
    }

    private static MotionEvent event(int action, int toolType) {
        // One pointer with id 0 at (10, 20); times, meta state and flags stay at zero and
        // precision at 1, so only the action and tool type vary.
        MotionEvent.PointerProperties props = new MotionEvent.PointerProperties();
        props.id = 0;
        props.toolType = toolType;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = 10;
        coords.y = 20;
        return MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[]{props},
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void gestureToolTypesReachTheReporterWithTheEnvironment() throws Exception {
        final BlockingQueue<JSONObject> reports = new LinkedBlockingQueue<>();
        // reports::add makes every report land in the queue, where the test polls for it.
        AntiCheatClient.init(false, RuntimeEnvironment.getApplication(), reports::add);
        // Waits up to 10 seconds for the environment-gathering thread, if it is running, so its
        // values are in place and any report from init can be cleared before the gestures.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("task-get-env-params".equals(t.getName())) {
                t.join(10_000);
            }
        }
        reports.clear();

        MotionEventMonitor monitor = new MotionEventMonitor(true);
        // One down-move-up gesture per tool type. In MotionEvent the stylus is 2 and the finger is
        // 1, so the report lists them as 2,1 in that order.
        for (int toolType : new int[]{MotionEvent.TOOL_TYPE_STYLUS, MotionEvent.TOOL_TYPE_FINGER}) {
            monitor.onEvent(event(MotionEvent.ACTION_DOWN, toolType));
            monitor.onEvent(event(MotionEvent.ACTION_MOVE, toolType));
            monitor.onEvent(event(MotionEvent.ACTION_UP, toolType));
        }
        HashMap<String, String> extra = new HashMap<>();
        extra.put("taskId", "t1");
        monitor.setExtraParams(extra);
        // Pausing sends the gestures collected so far, together with the extra parameters.
        monitor.onPause();

        JSONObject report = reports.poll(1, TimeUnit.SECONDS);
        assertNotNull(report);
        assertEquals("2,1", report.getString("swipetype"));
        // The report also carries environment values, here the app's op package name.
        assertEquals(RuntimeEnvironment.getApplication().getOpPackageName(), report.getString("opPackageName"));
        assertEquals("t1", report.getJSONObject("extra").getString("taskId"));
        // the gestures were sent: nothing is left for the next report
        monitor.onFinish();
        assertTrue(reports.isEmpty());
    }

    @Test
    public void commandOutputLongerThanAPipeHoldsIsRead() throws Exception {
        final String[] out = new String[2];
        Thread thread = new Thread(() -> {
            // 200000 bytes is more than a default Linux pipe buffer of 64 KiB, so the command only
            // finishes if exec reads the output while the command runs.
            out[0] = CommandUtil.getSingleInstance().exec("head -c 200000 /dev/zero | tr '\\0' a");
            // Here the 200000 bytes go to stderr; exec must still get past them and return stdout
            // ending in done and a newline.
            out[1] = CommandUtil.getSingleInstance().exec("head -c 200000 /dev/zero >&2; echo done");
        });
        // A daemon thread lets the test end even if exec hangs; join gives it 20 seconds.
        thread.setDaemon(true);
        thread.start();
        thread.join(20_000);
        // A result that is still null after the join shows as length -1 in the failure.
        assertEquals(200000, out[0] == null ? -1 : out[0].length());
        assertTrue(out[1] != null && out[1].endsWith("done\n"));
    }
}
