package com.zendevan;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;

import com.zendevan.callback.ILoginCallBack;
import com.zendevan.config.UcDefaultConfig;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.LoginModelV2;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.ThirdPartLoginResultCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;
import stubserver.UserCenterRoutes;

/**
 * The host app's side of the user centre in tests: the stand-in server, init with a config like
 * the app's, the login callback it hands in, and the screens the SDK starts, followed as a phone
 * would.
 */
public class UcHost implements ILoginCallBack {
    /**
     * Tests read these fields directly. onLoginSuccess keeps only the latest login; the other
     * callbacks append to calls.
     */
    public final List<String> calls = new ArrayList<>();
    public String cookie;
    public User user;
    public int loginType;

    @Override
    public void onLoginSuccess(String cookie, User user, int loginType) {
        this.cookie = cookie;
        this.user = user;
        this.loginType = loginType;
    }

    @Override
    public void toFinishHostActivity() {
        calls.add("finishHost");
    }

    @Override
    public void onProtocolClick(String url) {
        calls.add("protocol " + url);
    }

    @Override
    public void onPrivacyClick(String url) {
        calls.add("privacy " + url);
    }

    @Override
    public void onOperatorProtocolClick(String name, String url) {
        calls.add("operator " + name);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's config (union and quiet login as asked, one-key login on), with the manifest's ids. */
    public static List<Integer> init(boolean union) {
        StandInServer.start();
        // Values in callback order: initState, or -1 for permissionRefused. Tests compare the
        // whole list, e.g. [-1, 200].
        List<Integer> results = new ArrayList<>();
        // Quiet login follows the union switch.
        UserCenterSDK.getInstance().init(app(), new UcDefaultConfig().setUnionLoginEnable(union)
                .setQuietLoginEnable(union).setFastVerifyEnable(true).setAutoRequest(true), new UcInitCallBack() {
            @Override
            public void initResult(int initState, String failMessage) {
                results.add(initState);
            }

            @Override
            public void permissionRefused() {
                results.add(-1);
            }
        });
        return results;
    }

    /** Runs the main looper until done holds (answers come from the server on other threads). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        // Idles, then sleeps 5 ms each round, for up to 10 s. The final assertion rechecks done,
        // so a condition met on the last round still passes.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Creates and shows the activity the app was last asked to start. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next() {
        // getNextStartedActivity takes the intent off Robolectric's list, so each call to next
        // consumes one start; peekNextStartedActivity leaves it.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // The intent is passed on so the activity sees its extras, such as PARAM_ACT.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Types digits on the keyboard into a view. */
    public static void type(View view, String digits) {
        for (char c : digits.toCharArray()) {
            // Digits only: '7' gives KEYCODE_0 + 7, which is KEYCODE_7. Any other character gives
            // an unrelated key code.
            int key = KeyEvent.KEYCODE_0 + c - '0';
            // Down, then up, for each key, as a keyboard sends them.
            view.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
            view.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
        }
    }

    /** Logs a phone in at the server by SMS code, as another app would have, and returns the cookie. */
    public static String cookieOf(String phone) {
        // One callback serves both calls: the send-code answer lands at index 0 and the login
        // answer at index 1.
        List<LoginModelV2> out = new ArrayList<>();
        ThirdPartLoginResultCallback callback = new ThirdPartLoginResultCallback() {
            @Override
            public void onResponse(LoginModelV2 model) {
                out.add(model);
            }
        };
        UserCenter2345Manager.getInstance().sendCodeForPhoneLogin(phone, "", "").execute(callback);
        await(() -> out.size() == 1);
        UserCenter2345Manager.getInstance().loginByPhoneCode(phone, UserCenterRoutes.lastCode(phone), "").execute(callback);
        await(() -> out.size() == 2);
        return out.get(1).cookie;
    }
}
