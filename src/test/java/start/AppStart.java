package start;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import stubserver.AppRoutes;
import stubserver.StandInServer;

/**
 * The start command: the app from its launcher (or from -Dlink=URI), then each action of -Dtaps,
 * separated by "|" (see {@link AppDriver#step}). -DneedLogin=false makes the init config say that no
 * login is needed; -Dsim=PHONE, -Dwechat=true, -Dunion=PHONE and -Dexchange=true set up the phone (see
 * {@link AppDriver#setUpPhone}). PNGs go to target/start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void server() {
        StandInServer.start();
        // Only the exact value "false" turns login off; unset, "FALSE" or any other value keeps
        // login needed.
        AppRoutes.needLogin = !"false".equals(System.getProperty("needLogin"));
    }

    @Test
    public void run() {
        AppDriver driver = new AppDriver(new File("target/start"));
        // Boolean.getBoolean is true only for a property equal to "true" in any case; unset gives
        // false.
        driver.setUpPhone(System.getProperty("sim"), Boolean.getBoolean("wechat"), System.getProperty("union"),
                Boolean.getBoolean("exchange"));
        driver.launch(System.getProperty("link"));
        // split takes a regex, so "|" must be escaped; with taps unset the split gives one empty
        // action.
        for (String action : System.getProperty("taps", "").split("\\|")) {
            // Skips blank actions, such as the one from an empty taps or from "a||b".
            if (!action.trim().isEmpty()) {
                driver.step(action.trim());
                System.out.println("  TRRS reports the server has: " + AppRoutes.trrsReports());
            }
        }
    }
}
