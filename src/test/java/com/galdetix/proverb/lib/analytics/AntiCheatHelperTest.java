/*
 * Checks that initAntiCheat sets up AntiCheatClient's event reporter and runs its environment
 * check, whose result is read only after that background thread ends.
 */
package com.galdetix.proverb.lib.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.galdetix.anticheatsdk.AntiCheatClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AntiCheatHelperTest {

    @Test
    public void initRunsTheEnvironmentCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AntiCheatHelper.initAntiCheat(app);
        assertNotNull(AntiCheatClient.getEventReporter());
        // The check runs on a thread named task-get-env-params. Joining it, for up to 10 seconds,
        // makes getEnvParams read a finished result; if no such thread exists, the loop does
        // nothing.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if ("task-get-env-params".equals(t.getName())) {
                t.join(10_000);
            }
        }
        JSONObject env = AntiCheatClient.getEnvParams();
        assertNotNull(env);
        assertEquals("0", env.getString("xposed"));
        assertEquals("0", env.getString("virtualApp"));
        assertEquals(app.getPackageName(), env.getString("opPackageName"));
        // swipetype must be absent or JSON null, while the other keys hold strings.
        assertTrue(env.isNull("swipetype"));
    }
}
