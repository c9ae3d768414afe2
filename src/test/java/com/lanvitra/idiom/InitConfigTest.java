/*
 * Checks that InitConfig's init request, pointed at an address with no server, leaves its static
 * flags as they were.
 */
package com.lanvitra.idiom;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class InitConfigTest {

    @Before
    public void reset() {
        // The flags are static, so each test starts from undone and needing login.
        InitConfig.initRequestDone = false;
        InitConfig.needLogin = true;
    }

    @After
    public void server() {
        StandInServer.start();
    }

    private static void waitForAnswer() throws InterruptedException {
        // Waits up to 100 rounds of 20 ms, about two seconds, draining the main looper each round
        // and stopping early once the request is marked done.
        for (int i = 0; i < 100 && !InitConfig.initRequestDone; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void unreachableServerLeavesTheRequestUndone() throws Exception {
        // a port nothing listens on
        System.setProperty(StandInServer.OVERRIDE_PROPERTY, "http://127.0.0.1:9");
        InitConfig.requestInitConfig();
        waitForAnswer();
        assertFalse(InitConfig.initRequestDone);
        assertTrue(InitConfig.needLogin);
    }
}
