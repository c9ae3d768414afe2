package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.zendevan.UserCenterSDK;
import com.zendevan.UserInfoChangedCallback;
import com.zendevan.callback.UserInfoRequestCallBack;
import com.zendevan.config.UcDefaultConfig;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.LoginModelV2;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.callback.ThirdPartLoginResultCallback;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.concurrent.locks.LockSupport;

import start.AppDriver;

import stubserver.StandInServer;

/**
 * The user centre's account entries as a host app's "my account" page would call them, against
 * the stand-in account server, for the demo account (demo / demo1234, phone 13800000000): user
 * info, the avatar url, auto-login with the stored cookie and with a dead one, the account screens
 * each entry opens, and sign-out. With -Dentry=NAME it opens that one screen instead and runs the
 * -Dtaps actions on it (see {@link #openEntry}).
 */
@RunWith(RobolectricTestRunner.class)
public class UserCenterAccountExample {
    /**
     * One slot shared by every asynchronous answer; await() empties it, so only one call may be
     * waiting at a time.
     */
    private static final Object[] answer = new Object[1];

    /** Before Robolectric runs the app's Application, which already asks the server. */
    @BeforeClass
    public static void server() {
        System.out.println("server: " + StandInServer.start());
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserCenterSDK sdk = UserCenterSDK.getInstance();
        // init runs before the listeners and callbacks below are set.
        sdk.init(app, new UcDefaultConfig(), null);
        sdk.setImageLoaderListener((view, url) -> System.out.println("host shows the avatar " + url));
        sdk.setUserInfoChangedCallback(new UserInfoChangedCallback() {
            @Override public void onAvatarChanged() { System.out.println("avatar changed"); }
            @Override public void onPasswordChanged() { System.out.println("password changed"); }
            @Override public void onEmailChanged(String email) { System.out.println("email now " + email); }
            @Override public void onPhoneChanged(String phone) { System.out.println("phone now " + phone); }
        });
        String cookie = login("demo", "demo1234");
        // what the host does in ILoginCallBack.onLoginSuccess
        sdk.updateAccount("13800000000", "10001", cookie);
        // With -Dentry only that one screen runs, and the rest of the walk-through is skipped.
        if (System.getProperty("entry") != null) {
            openEntry(sdk, System.getProperty("entry"));
            return;
        }

        sdk.requestUserInfo(new UserInfoRequestCallBack() {
            @Override public void onSuccess(User user, String c) { done("requestUserInfo: " + user); }
            @Override public void onFail(int code, String msg) { done("requestUserInfo failed: " + code + " " + msg); }
        });
        // Each call is awaited before the next. If a call never answers, await gives up with null
        // and a late answer lands in a later await.
        await();
        sdk.getAvatar((ok, url) -> done("getAvatar: " + ok + " " + url));
        await();
        // The one callback answers all three autoLogin calls below.
        sdk.setAutoLoginCallback((result, value) -> done("autoLogin: " + result + " " + value));
        sdk.autoLogin(app, cookie);
        await();
        // A cookie the server does not know, for the dead-cookie case.
        sdk.autoLogin(app, "I=expired");
        await();
        sdk.autoLogin(app, "13800000000", "10001", cookie);
        await();

        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        // the phone's storage is mounted with room to spare (toChangeAvatar checks it)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(profile.getExternalCacheDir(), 1000, 1000, 1000);
        // Each entry is followed by printStarted, which takes the next started intent, so the
        // entries and the intents stay paired.
        for (String entry : new String[]{"toBindPhoneActivity", "toBindEmailActivity", "toChangePasswordActivity", "toChangeAvatar"}) {
            toEntry(sdk, entry, profile);
            printStarted(entry);
        }

        sdk.signOut();
        // Reads the static cookie that signOut leaves behind.
        System.out.println("after signOut the cookie is '" + UserCenterConfig.cookie + "'");
        // Not awaited: this prints only if the answer arrives before the test returns.
        sdk.getAvatar((ok, url) -> System.out.println("getAvatar signed out: " + ok + " '" + url + "'"));
    }

    /**
     * -Dentry=NAME: the host's "my account" page opens that account screen, then each action of
     * -Dtaps (separated by "|") runs on it as the start runs them, printing each screen.
     */
    private static void openEntry(UserCenterSDK sdk, String entry) {
        // PNGs of each screen go to target/start.
        AppDriver driver = new AppDriver(new File("target/start"));
        // No SIM, no WeChat, no union account and no exchange app; the dialer is still installed.
        driver.setUpPhone(null, false, null, false);
        // A plain Activity stands in for the host's "my account" page.
        driver.start(new Intent(RuntimeEnvironment.getApplication(), Activity.class));
        Activity profile = driver.top();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(profile.getExternalCacheDir(), 1000, 1000, 1000);
        System.out.println("> " + entry);
        toEntry(sdk, entry, profile);
        // Lets the opened screen settle and reports it before the first tap.
        driver.run();
        // The "|" is escaped because split takes a regex. An unset property gives one empty
        // action, which is skipped.
        for (String action : System.getProperty("taps", "").split("\\|")) {
            if (!action.trim().isEmpty()) {
                driver.step(action.trim());
            }
        }
    }

    /** What the host's "my account" page calls for an entry. */
    private static void toEntry(UserCenterSDK sdk, String entry, Activity profile) {
        if (entry.equals("toBindPhoneActivity")) {
            sdk.toBindPhoneActivity(profile);
        } else if (entry.equals("toBindEmailActivity")) {
            sdk.toBindEmailActivity(profile);
        } else if (entry.equals("toChangePasswordActivity")) {
            // This entry is the only one that takes no activity.
            sdk.toChangePasswordActivity();
        } else if (entry.equals("toChangeAvatar")) {
            sdk.toChangeAvatar(profile);
        } else {
            // A name that matches no entry throws instead of opening nothing.
            throw new IllegalArgumentException("no account entry " + entry);
        }
    }

    /** The requests the SDK's login page sends when the user types an account and password. */
    private static String login(String account, String password) throws Exception {
        // The login takes two requests. The fToken answer's cookie and its flToken feed
        // loginPassword.
        UserCenter2345Manager.getInstance().fetchFToken(UserCenterConfig.MID, "1", "1").execute(new Response2345Callback<Response2345>() {
            @Override public void onResponse(Response2345 r) { answer[0] = r; }
        });
        Response2345 fToken = (Response2345) await();
        UserCenter2345Manager.getInstance().loginPassword(account, password, fToken.Set_Cookie,
                new JSONObject(fToken.data).getString("flToken"), "username", "").execute(new ThirdPartLoginResultCallback() {
            @Override public void onResponse(LoginModelV2 m) { answer[0] = m; }
        });
        // If the wait times out, the null answer makes .cookie throw a NullPointerException.
        return ((LoginModelV2) await()).cookie;
    }

    private static void done(String line) {
        System.out.println(line);
        answer[0] = line;
    }

    /** Runs the main looper until an answer came (at most 10 s). */
    private static Object await() {
        // Up to 2000 × 5 ms, so about 10 s plus the idle time.
        for (int i = 0; i < 2000 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(5_000_000L);
        }
        Object got = answer[0];
        // Emptied so that the next await waits for a new answer.
        answer[0] = null;
        return got;
    }

    private static void printStarted(String entry) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Same 10 s limit; if no intent comes, "nothing" is printed.
        for (int i = 0; i < 2000 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(5_000_000L);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // getShortClassName drops the package prefix when the class lies inside the component's
        // own package.
        System.out.println(entry + " opens " + (intent == null ? "nothing" : intent.getComponent().getShortClassName()
                + (intent.getExtras() == null ? "" : " " + intent.getExtras())));
    }
}
