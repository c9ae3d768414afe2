package start;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.AppRoutes;
import stubserver.StandInServer;
import stubserver.UserCenterRoutes;

/**
 * The start command: the app from its launcher (or from -Dlink=URI), then each action of -Dtaps,
 * separated by "|" (see {@link AppDriver#step}). -DneedLogin=false makes the init config say that no
 * login is needed; "{code:PHONE}" in an action is the last code the user centre sent to PHONE. PNGs go
 * to target/start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @BeforeClass
    public static void server() {
        StandInServer.start();
        AppRoutes.needLogin = !"false".equals(System.getProperty("needLogin"));
    }

    @Test
    public void run() {
        AppDriver driver = new AppDriver(new File("target/start"));
        driver.launch(System.getProperty("link"));
        for (String action : System.getProperty("taps", "").split("\\|")) {
            Matcher code = Pattern.compile("\\{code:(\\w+)}").matcher(action);
            if (code.find()) {
                action = code.replaceFirst(String.valueOf(UserCenterRoutes.lastCode(code.group(1))));
            }
            if (!action.trim().isEmpty()) {
                driver.step(action.trim());
                System.out.println("  TRRS reports the server has: " + AppRoutes.trrsReports());
            }
        }
    }
}
