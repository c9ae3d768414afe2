package com.lanvitra.idiom.jsbridge;

import com.galdetix.proverb.lib.user.UserManager;

import org.junit.Before;
import org.junit.BeforeClass;

import stubserver.StandInServer;

/** A test of the page's bridge: the stand-in server before the Application, then a fresh home, logged out. */
public abstract class HomePageTest {
    protected PageHost page;

    @BeforeClass
    public static void server() {
        // Runs once per class and before any test opens a home, so every call that reaches the
        // server finds it running.
        StandInServer.start();
    }

    @Before
    public void openHome() {
        // the user is kept in memory across the tests of one run: each starts logged out
        UserManager.logout();
        page = new PageHost();
    }
}
