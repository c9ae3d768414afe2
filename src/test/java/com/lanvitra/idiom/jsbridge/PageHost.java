package com.lanvitra.idiom.jsbridge;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galdetix.proverb.lib.UrlConstants;
import com.galdetix.proverb.lib.webview.NativeChildWebView;
import com.galdetix.proverb.lib.webview.WebActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lanvitra.idiom.activity.ProverbWebActivity;
import com.zendevan.R;
import com.zendevan.util.PermissionUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.UserCenterRoutes;

/**
 * The H5 home in tests, as the app opens it: the page's calls go in through the bridge's JavaScript
 * interface, and what native code sends to the page is read back from the scripts it runs there.
 */
public class PageHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public final ActivityController<ProverbWebActivity> controller;
    public final ProverbWebActivity home;
    public final NativeChildWebView webView;

    public PageHost() {
        // storage, as the splash asked for; without phone state the user centre skips the carrier's
        // one-key login (no SIM here) for its own login page
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Intent intent = new Intent(app, ProverbWebActivity.class).putExtra(WebActivity.EXTRA_URL, UrlConstants.INDEX_URL);
        // setup drives create, start, resume and visible, so the home loads its page as it would
        // on screen.
        controller = Robolectric.buildActivity(ProverbWebActivity.class, intent).setup();
        home = controller.get();
        webView = (NativeChildWebView) find(home.getWindow().getDecorView(), NativeChildWebView.class);
        // Drains the tasks posted while the page was being set up.
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (answers come from the server on other threads). */
    public static void await(BooleanSupplier done) {
        // Waits up to 10 seconds. Each round drains the looper and then sleeps 5 ms so background
        // threads can progress.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            SystemClock.sleep(5);
        }
        // The condition is checked again, so a success that lands right at the deadline still
        // passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The page calls {@code name} with {@code data}, without waiting for the main thread to run it. */
    public void post(String name, String data) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface(BridgeWebView.INTERFACE_NAME);
        Method callHandler = bridge.getClass().getMethod("callHandler", String.class, String.class, String.class);
        // The method may belong to a non-public class, so access is forced before invoking it.
        callHandler.setAccessible(true);
        // cb_7 is the callback id that the call method looks for in the answer.
        callHandler.invoke(bridge, name, data, "cb_7");
    }

    /** The page calls {@code name} with {@code data}; returns the answer its callback gets. */
    public JSONObject call(String name, String data) throws Exception {
        post(name, data);
        idle();
        return sent("_handleResponse(\"cb_7\",");
    }

    /** The last script sent to the page, when it is the page handler {@code name}'s call: its data. */
    public JSONObject event(String name) throws Exception {
        return sent("_handleMessageFromNative(" + JSONObject.quote(name) + ",");
    }

    private JSONObject sent(String prefix) throws Exception {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // Only the last evaluated script is checked, so a later script hides an earlier one. A
        // failure shows that script.
        assertTrue(script, script != null && script.contains(prefix));
        // The text between the prefix and the last ')' is the rest of the argument list. For
        // _handleResponse("cb_7","{...}") that is "{...}", and the brackets make it a JSON array.
        String args = script.substring(script.indexOf(prefix) + prefix.length(), script.lastIndexOf(')'));
        Object data = new JSONArray("[" + args + "]").get(0);
        // The data argument is a JSON string holding the object. JSON null becomes null.
        return data == JSONObject.NULL ? null : new JSONObject((String) data);
    }

    /** Logs in on the user centre's pages the app opened: phone, protocol box, SMS code. */
    public void logInOnTheOpenedPage(String phone) {
        // The user centre starts its page from another thread, so the start request is awaited.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity page = next();
        if (page instanceof PermissionUtils.PermissionActivity) {
            // the user centre asks for phone state for the carrier's one-key login (no SIM here): denied
            String[] asked = shadowOf(page).getLastRequestedPermission().requestedPermissions;
            int[] denied = new int[asked.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            page.onRequestPermissionsResult(1, asked, denied);
            await(() -> shadowOf(app).peekNextStartedActivity() != null);
            page = next();
            shadowOf(app).clearNextStartedActivities(); // the system's permission request
        }
        // The protocol box is ticked before the phone is entered, then the button is pressed to
        // send the SMS.
        page.findViewById(R.id.checkBoxLayout).performClick();
        ((EditText) page.findViewById(R.id.etPhone)).setText(phone);
        page.findViewById(R.id.btnBinding).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        View code = next().findViewById(R.id.VerifyCodeEt);
        // The code the server sent to this phone is typed digit by digit. '7' gives KEYCODE_0 + 7,
        // which is KEYCODE_7.
        for (char c : UserCenterRoutes.lastCode(phone).toCharArray()) {
            int key = KeyEvent.KEYCODE_0 + c - '0';
            code.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
            code.onKeyUp(key, new KeyEvent(KeyEvent.ACTION_UP, key));
        }
    }

    /** Waits for the page to be told of a logged-in user. */
    public void awaitLoggedInInfo() {
        await(() -> {
            try {
                return event("jsx_nativeCallbackJsLoginInfo").getInt("code") == 200;
            } catch (Exception | AssertionError e) {
                return false;
            }
        });
    }

    /** Creates and shows the activity the app was last asked to start. */
    public Activity next() {
        // Robolectric records start requests without running them, so the activity is built and
        // set up here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Searches depth first, including the view itself, and returns the first match or null.
     */
    public static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
