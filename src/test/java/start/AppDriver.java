package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the app as a phone would, in Robolectric: the manifest's Application, the launcher activity,
 * then each activity the app starts, with the main looper run and the clock moved on. {@link #step}
 * does one user action (tap a visible text, press back, answer the system permission request, a
 * bridge call from the page, a new start, going offline) and reports the screen: activity, visible
 * texts, PNG, and the scripts native code sent to the page. The stand-in server must be started
 * before the Application is created (a {@code @BeforeClass}).
 */
public class AppDriver {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<String> scripts = new ArrayList<>();
    private final File pngDir;
    private int screens;
    private String lastScript;
    private String lastScreen;
    private android.widget.Toast lastToast;
    private ShadowActivity.PermissionsRequest lastRequest;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<MediaPlayer> players = new ArrayList<>();
    private String lastMusic = "";

    /** pngDir null: no PNGs. */
    public AppDriver(File pngDir) {
        this.pngDir = pngDir;
        // a phone's player plays any source; Robolectric's needs to be told its length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        if (pngDir != null) {
            pngDir.mkdirs();
        }
    }

    /** Starts the launcher activity, or the app's VIEW activity for {@code uri}. */
    public void launch(String uri) {
        Intent intent = uri == null
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.getPackageName());
        if (uri != null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            intent.setComponent(new ComponentName(app.getPackageName(), info.activityInfo.name));
        }
        open(intent);
        run();
    }

    /**
     * One action: "back", "allow" / "deny" (the system permission request), "offline" / "online",
     * "type:HINT=TEXT" (types into the field with that hint), "keys:TEXT" (typed on the keyboard), "restart" or "restart:URI" (the app closed and started again: Application, then the launcher
     * or the link), "js:NAME {json}" (the page calls a native handler), else the visible text to tap.
     */
    public void step(String action) {
        System.out.println("> " + action);
        if (action.equals("back")) {
            List<View> roots = roots();
            View window = roots.isEmpty() ? top().getWindow().getDecorView() : roots.get(roots.size() - 1);
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (action.equals("allow") || action.equals("deny")) {
            answerPermissions(action.equals("allow"));
        } else if (action.equals("offline") || action.equals("online")) {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            for (NetworkInfo info : cm.getAllNetworkInfo()) {
                shadowOf(info).setConnectionStatus(action.equals("online")
                        ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            }
        } else if (action.startsWith("restart")) {
            while (!stack.isEmpty()) {
                close(stack.get(stack.size() - 1));
            }
            app.onCreate();
            run();
            launch(action.startsWith("restart:") ? action.substring("restart:".length()) : null);
            return;
        } else if (action.startsWith("js:")) {
            String call = action.substring(3).trim();
            int space = call.indexOf(' ');
            callPage(space < 0 ? call : call.substring(0, space), space < 0 ? null : call.substring(space + 1));
        } else if (action.startsWith("keys:")) {
            View focus = top().getWindow().getDecorView().findFocus();
            if (!(focus instanceof EditText)) {
                List<View> fields = new ArrayList<>();
                find(top().getWindow().getDecorView(), EditText.class, fields);
                focus = fields.get(0);
                focus.requestFocus();
            }
            for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD)
                    .getEvents(action.substring(5).toCharArray())) {
                focus.dispatchKeyEvent(event);
            }
        } else if (action.startsWith("type:")) {
            String[] hintAndText = action.substring(5).split("=", 2);
            EditText field = (EditText) findHint(top().getWindow().getDecorView(), hintAndText[0]);
            field.requestFocus();
            field.setText(hintAndText[1]);
        } else if (!tap(action)) {
            throw new IllegalArgumentException("no visible text \"" + action + "\"");
        }
        run();
    }

    /** The activity on top, or null when the app has closed. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Scripts native code sent to the pages since the start. */
    public List<String> scripts() {
        return scripts;
    }

    /** The URL the top screen's WebView loaded, or null. */
    public String pageUrl() {
        WebView web = top() == null ? null : webView();
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    /** Texts of every shown window: the activity, its dialogs, the last toast. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            collect(root, texts);
        }
        return texts;
    }

    private void callPage(String handler, String data) {
        Object bridge = shadowOf(webView()).getJavascriptInterface(BridgeWebView.INTERFACE_NAME);
        try {
            Method call = bridge.getClass().getMethod("callHandler", String.class, String.class, String.class);
            call.setAccessible(true);
            call.invoke(bridge, handler, data, "cb_1");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private WebView webView() {
        List<View> found = new ArrayList<>();
        find(top().getWindow().getDecorView(), WebView.class, found);
        return found.isEmpty() ? null : (WebView) found.get(0);
    }

    private void answerPermissions(boolean allow) {
        ShadowActivity shadow = shadowOf(top());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        if (request == null || request == lastRequest) {
            throw new IllegalStateException("no permission request is pending");
        }
        lastRequest = request;
        int[] grants = new int[request.requestedPermissions.length];
        for (int i = 0; i < grants.length; i++) {
            grants[i] = allow ? 0 : -1;
        }
        if (allow) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        shadow.internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, -1,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grants));
    }

    private boolean tap(String text) {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = findText(roots.get(i), text);
            if (view != null) {
                while (!view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent();
                }
                view.performClick();
                return true;
            }
        }
        return false;
    }

    /** Runs the main looper, moving the clock on 4 s in steps, and follows started and finished activities. */
    private void run() {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 40; i++) {
            if (i == 10) {
                report();
            }
            while (!looper.isIdle()) {
                looper.runOneTask();
                noteScript();
            }
            follow();
            SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 100);
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        report();
    }

    private void noteScript() {
        WebView web = top() == null ? null : webView();
        String script = web == null ? null : shadowOf(web).getLastEvaluatedJavascript();
        if (script != null && script != lastScript) {
            lastScript = script;
            if (!script.startsWith("(function(){")) {
                scripts.add(script);
                System.out.println("  to page: " + script);
            }
        }
    }

    private void follow() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName component = intent.resolveActivity(app.getPackageManager());
            if (intent.hasExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")) {
                System.out.println("  the system asks for " + String.join(", ",
                        intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
                continue;
            }
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                System.out.println("  started outside the app: " + intent);
                continue;
            }
            open(intent.setComponent(component));
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("  service started: " + service.getComponent().getShortClassName());
            String name = service.getComponent().getClassName();
            try {
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create());
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.get(name).startCommand(0, 0);
        }
        while ((service = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> stopped = services.remove(service.getComponent().getClassName());
            if (stopped != null) {
                System.out.println("  service stopped: " + service.getComponent().getShortClassName());
                stopped.destroy();
            }
        }
        String music = players.isEmpty() ? "" : ((ShadowMediaPlayer) shadowOf(players.get(players.size() - 1))).getState().toString();
        if (!music.equals(lastMusic)) {
            lastMusic = music;
            System.out.println("  music: " + music);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                close(stack.get(i));
            }
        }
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> topController = stack.get(stack.size() - 1);
            if (!topController.get().isResumed()) {
                topController.start().resume().visible();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            below.pause().stop();
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            stack.add(controller);
            loadPage();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the WebView engine would do: ask the app's client for the page, then tell it the page finished. */
    private void loadPage() {
        WebView web = webView();
        if (web == null) {
            return;
        }
        ShadowWebView shadow = shadowOf(web);
        String url = shadow.getLastLoadedUrl();
        WebResourceResponse page = shadow.getWebViewClient().shouldInterceptRequest(web, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
        String title = "";
        if (page != null) {
            try (InputStream in = page.getData()) {
                Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                title = m.find() ? m.group(1) : "";
            } catch (Exception ignored) {
                // an unreadable page has no title
            }
        }
        System.out.println("  page " + url + (page == null ? " (from the network)" : " (from the H5 cache: \"" + title + "\")"));
        shadow.getWebViewClient().onPageFinished(web, url);
    }

    private void close(ActivityController<? extends Activity> controller) {
        if (controller.get().isResumed()) {
            controller.pause();
        }
        controller.stop().destroy();
        stack.remove(controller);
    }

    /** Prints and draws the screen, unless it is the one reported last. */
    private void report() {
        Activity top = top();
        String screen = (top == null ? "(app closed)" : top.getClass().getSimpleName()) + " " + texts();
        if (screen.equals(lastScreen)) {
            return;
        }
        lastScreen = screen;
        if (ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("== " + screen);
        if (top == null || pngDir == null) {
            return;
        }
        View base = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> roots = roots();
        roots.remove(base);
        roots.add(0, base);
        for (View root : roots) {
            canvas.save();
            if (root != base) {
                canvas.drawColor(0x66000000);
                canvas.translate((base.getWidth() - root.getWidth()) / 2f, (base.getHeight() - root.getHeight()) / 2f);
            }
            root.draw(canvas);
            canvas.restore();
        }
        File file = new File(pngDir, String.format("%02d-%s.png", ++screens, top.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.out.println("   " + file);
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            View root = global.getRootView(name);
            if (root != null && root.isShown() && root.getWidth() > 0 && !name.contains("Toast") && !below(root)) {
                roots.add(root);
            }
        }
        return roots;
    }

    /** Whether root is the window of an activity under the top one. */
    private boolean below(View root) {
        for (int i = 0; i < stack.size() - 1; i++) {
            if (stack.get(i).get().getWindow().getDecorView() == root) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof EditText && ((EditText) view).getHint() != null) {
            texts.add("<" + ((EditText) view).getHint() + ">");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static View findText(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findHint(View view, String hint) {
        if (view instanceof EditText && view.isShown() && ((EditText) view).getHint() != null
                && hint.contentEquals(((EditText) view).getHint())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findHint(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void find(View view, Class<?> type, List<View> found) {
        if (type.isInstance(view)) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
