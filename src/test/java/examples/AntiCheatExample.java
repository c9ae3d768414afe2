/*
 * Runnable example of the anti-cheat SDK in the order a host app calls it: init with a callback
 * that prints the reported data, then the config setters and initSMSDK for the device id, then a
 * user id and a "reward" event sent to the server that StandInServer starts, and finally a
 * three-event finger gesture fed to a MotionEventMonitor. The device id and the server's receipt
 * of the event arrive asynchronously. The example therefore polls up to 5 s for each and prints
 * whatever it has, even if the wait runs out; it asserts nothing.
 */
package examples;

import android.app.Application;
import android.view.MotionEvent;

import com.galdetix.anticheatsdk.AntiCheatClient;
import com.galdetix.anticheatsdk.anticheat.shumei.ShumeiConfig;
import com.galdetix.anticheatsdk.motionevent.MotionEventMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import stubserver.AntiCheatRoutes;
import stubserver.StandInServer;

/**
 * Anti-cheat SDK as a host app would use it: environment check, Shumei switch and device id, an
 * anti-fraud event sent to the (stand-in) server, and the tool type of a touch gesture.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiCheatExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("server: " + StandInServer.start());
        AntiCheatClient.init(false, app, data -> System.out.println("reported: " + data));

        // The app id and organisation are set before initSMSDK, which is the call that starts
        // producing the device id.
        ShumeiConfig.setAppId("example_app");
        ShumeiConfig.setOrganization("example_org");
        AntiCheatClient.initSMSDK(app);
        // Up to 100 sleeps of 50 ms, about 5 s; the loop ends early once getDeviceId() is
        // non-empty.
        for (int i = 0; i < 100 && AntiCheatClient.getDeviceId().isEmpty(); i++) {
            Thread.sleep(50);
        }
        System.out.println("device id: " + AntiCheatClient.getDeviceId());

        // The user id is set before onEvent so it is already in place when the event is built.
        AntiCheatClient.setUserPassId("10086");
        Map<String, String> params = new HashMap<>();
        params.put("taskId", "sign_in");
        AntiCheatClient.onEvent("reward", params);
        // AntiCheatRoutes.events() holds what the server has received; this loop also waits up to
        // about 5 s.
        for (int i = 0; i < 100 && AntiCheatRoutes.events().isEmpty(); i++) {
            Thread.sleep(50);
        }
        System.out.println("server got: " + AntiCheatRoutes.events());

        MotionEventMonitor monitor = new MotionEventMonitor(false);
        MotionEvent.PointerProperties finger = new MotionEvent.PointerProperties();
        finger.toolType = MotionEvent.TOOL_TYPE_FINGER;
        MotionEvent.PointerCoords at = new MotionEvent.PointerCoords();
        // DOWN, MOVE and UP all use one pointer whose tool type is finger, at default coordinates.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // The obtain arguments after the coords are metaState 0, buttonState 0, x and y
            // precision 1, deviceId 0, edgeFlags 0, source 0 and flags 0.
            monitor.onEvent(MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[]{finger},
                    new MotionEvent.PointerCoords[]{at}, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        System.out.println("gesture data: " + monitor.getAntiCheatMsg());
    }
}
