/*
 * Drives the app from its launcher through AppDriver steps, as a user would, and checks which
 * activity is on top, the scripts sent to the web page, stored preferences and counts kept by the
 * local server. One server is started for the whole class, and each test begins from freshStart,
 * which clears static SDK and user state before launching. The login helper chains agreeAndAllow
 * and loginOnTheLoginPage. AppRoutes.needLogin decides whether the init config sends the user to
 * LoginActivity or straight to ProverbWebActivity.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galdetix.epermission.PermissionManager;
import com.galdetix.proverb.lib.trrs.TrrsRequestBuilder;
import com.galdetix.proverb.lib.user.UserManager;
import com.galdetix.proverb.lib.utils.SPUtils;
import com.lanvitra.idiom.InitConfig;
import com.zendevan.fastverify.FastVerifyManager;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppRoutes;
import stubserver.StandInServer;
import stubserver.UserCenterRoutes;

/** The jobs of the app from its launcher, driven as a user would (see AppStart). */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    /**
     * Typed as the login number and also used to look up the code the user-centre routes issued
     * for it.
     */
    private static final String PHONE = "13800000000";
    private AppDriver driver;

    @BeforeClass
    public static void server() {
        // Started once for every test, so server-side counts carry over between tests; the offline
        // test therefore compares against a baseline rather than a fixed number.
        StandInServer.start();
    }

    @Before
    public void freshStart() throws Exception {
        // What a new process has: the permission SDK bound to this Application, no carrier login
        // object made for an earlier one, no user in memory, no init config yet.
        PermissionManager.init(RuntimeEnvironment.getApplication());
        // setAccessible lets the singleton's field be cleared even if it is not public, so no
        // carrier login object from an earlier test is reused.
        Field auth = FastVerifyManager.class.getDeclaredField("authInterface");
        auth.setAccessible(true);
        auth.set(FastVerifyManager.getInstance(), null);
        UserManager.logout();
        // Both flags start false so the first-run test can see the init request set them.
        InitConfig.initRequestDone = false;
        InitConfig.needLogin = false;
        // Defaults to requiring login; tests that want the home page directly set it false before
        // agreeing.
        AppRoutes.needLogin = true;
        driver = new AppDriver(null);
        driver.launch(null);
    }

    private void agreeAndAllow() {
        // Steps run in order, each acting on the screen the one before left; the
        // acknowledge-then-allow pair is given twice so both prompts are answered.
        for (String action : new String[]{"同意", "我知道了", "allow", "我知道了", "allow"}) {
            driver.step(action);
        }
    }

    private void login() {
        agreeAndAllow();
        loginOnTheLoginPage();
    }

    private void loginOnTheLoginPage() {
        driver.step("登录");
        driver.step("type:请输入手机号=" + PHONE);
        driver.step("获取验证码");
        driver.step("同意并登录");
        // The code can only be read after the request step, which makes the server issue it for
        // PHONE.
        driver.step("keys:" + UserCenterRoutes.lastCode(PHONE));
    }

    private String topName() {
        // Null when no activity is left, as after refusing the privacy terms.
        return driver.top() == null ? null : driver.top().getClass().getSimpleName();
    }

    @Test
    public void anotherUnionAppsSavedAccountLogsInAtTheStart() {
        driver.setUpPhone(null, false, "13700009999", false);
        // The restart makes launch see the saved account just set up, and the test expects its
        // number in the login-info script.
        driver.step("restart");
        agreeAndAllow();
        assertEquals("ProverbWebActivity", topName());
        assertTrue(driver.scripts().stream().anyMatch(script ->
                script.contains("jsx_nativeCallbackJsLoginInfo") && script.contains("13700009999")));
    }

    @Test
    public void firstRunDisagreeingToPrivacyFinishes() {
        driver.step("不同意");
        driver.step("不同意并退出");
        assertNull(driver.top());
    }

    @Test
    public void firstRunLoginThroughTheUserCentreOpensTheHomeWithThePassid() {
        agreeAndAllow();
        assertEquals("LoginActivity", topName());
        assertTrue(InitConfig.initRequestDone && InitConfig.needLogin);
        loginOnTheLoginPage();
        assertEquals("ProverbWebActivity", topName());
        String passId = UserManager.getUser().passId;
        assertFalse(passId.isEmpty());
        // The login info is the last script sent, and the passid sits in an escaped JSON string
        // inside it, hence the backslashed quotes.
        String loginInfo = driver.scripts().get(driver.scripts().size() - 1);
        assertTrue(loginInfo, loginInfo.contains("jsx_nativeCallbackJsLoginInfo")
                && loginInfo.contains("\\\"passid\\\":\\\"" + passId + "\\\""));
    }

    @Test
    public void firstRunOpensTheHomeWhenInitConfigNeedsNoLogin() {
        AppRoutes.needLogin = false;
        agreeAndAllow();
        assertEquals("ProverbWebActivity", topName());
        assertTrue(InitConfig.initRequestDone);
        // Without login the last script carries code 411 instead of login info.
        assertTrue(driver.scripts().get(driver.scripts().size() - 1).contains("{\\\"code\\\":411}"));
    }

    @Test
    public void secondRunGoesHomeWithTheSavedUserAndCarriesTheRefLabel() {
        login();
        // Restarting through a link with refLabel=wechat must carry the label into both the page
        // URL and the data of later reports.
        driver.step("restart:idiom://open?refLabel=wechat");
        assertEquals("ProverbWebActivity", topName());
        assertTrue(UserManager.isLoggedIn());
        assertEquals("https://h5.example/idiom/index.html?refLabel=wechat", driver.pageUrl());
        assertEquals("wechat", TrrsRequestBuilder.buildRequest("level_pass")
                .getAsJsonObject("data").get("refLabel").getAsString());
    }

    @Test
    public void trrsReportMadeOfflineIsKeptAndSentOnTheNextStart() {
        AppRoutes.needLogin = false;
        agreeAndAllow();
        driver.step("offline");
        // Baseline taken before the report so the check holds whatever earlier tests sent.
        int received = AppRoutes.trrsReports();
        driver.step("js:jsx_ActionStatistic {\"action\":\"level_pass\",\"receiver\":1}");
        // Offline, the report is kept in this store and the server count is unchanged; after going
        // online and restarting, the store empties and the count rises by one.
        assertEquals(1, SPUtils.getAll("failed_event_sp_name").size());
        assertEquals(received, AppRoutes.trrsReports());
        driver.step("online");
        driver.step("restart");
        assertEquals(0, SPUtils.getAll("failed_event_sp_name").size());
        assertEquals(received + 1, AppRoutes.trrsReports());
    }

    @Test
    public void settingsOpenFeedbackUpdateAboutAndLogOut() {
        login();
        driver.step("js:jsx_ActionSetting {}");
        assertEquals("SettingActivity", topName());
        driver.step("意见反馈");
        assertEquals("FeedbackActivity", topName());
        driver.step("back");
        driver.step("检查更新");
        assertTrue(driver.texts().contains("V1.1.0"));
        // Dismisses the update dialog so the next step reaches the settings page.
        driver.step("忽略此版本");
        driver.step("关于我们");
        assertEquals("AppInfoActivity", topName());
        assertTrue(driver.texts().containsAll(Arrays.asList("成语闯关", "版本 1.0.0")));
        driver.step("back");
        driver.step("退出登录");
        assertEquals("ProverbWebActivity", topName());
        assertFalse(UserManager.isLoggedIn());
        // Logging out leaves the web page on top and the saved user set to an empty string.
        assertEquals("", SPUtils.getString("KEY_SP_USER"));
    }
}
