package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrevex.usercenter.QuietLoginHelper;
import com.dalrevex.usercenter.UnionAccountStore;
import com.galdetix.ads.listener.NativeCoinDialogListener;
import com.galdetix.ads.service.MobadsService;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lanvitra.idiom.R;
import com.lanvitra.idiom.audio.SoundManager;
import com.m2345.biz.plugin.Biz2345Helper;
import com.m2345.biz.plugin.out.IMAdListener;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.we.interfaces.OnMInteractiveListener;
import com.we.model.InteractiveModel;
import com.zendevan.library1.UserCenterConfig;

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
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.AppRoutes;
import stubserver.UserCenterRoutes;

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
    /**
     * Controllers from bottom to top; the last one is the top screen. open adds to it, close
     * removes from it.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Every script noted since the start, in order. scripts() hands out this list itself.
     */
    private final List<String> scripts = new ArrayList<>();
    private final File pngDir;
    /**
     * A counter that numbers the PNG files.
     */
    private int screens;
    /**
     * Keyed by WebView identity. Holds the last script seen per view, which noteScript compares by
     * reference.
     */
    private final Map<WebView, String> lastScripts = new IdentityHashMap<>();
    /**
     * The last printed screen; report skips a screen equal to it.
     */
    private String lastScreen;
    private android.widget.Toast lastToast;
    /**
     * The permission request answered last, so the same request is not answered twice.
     */
    private ShadowActivity.PermissionsRequest lastRequest;
    /**
     * Services by class name, each built and created only once.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Every MediaPlayer the app created; the last one is taken as the music.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private String lastMusic = "";
    private static final String WECHAT = "com.tencent.mm";
    private boolean wechat;
    /**
     * Sound resource id to the number of playbacks seen so far.
     */
    private final Map<Integer, Integer> soundsPlayed = new HashMap<>();
    /** SoundManager's pool, read to see what it played. */
    private final Field soundPoolField;
    /** A screen outside the app that an activity started for a result, until "back" or "image" answers it. */
    private Intent outside;

    /** pngDir null: no PNGs. */
    public AppDriver(File pngDir) {
        this.pngDir = pngDir;
        try {
            // Fails at construction if SoundManager has no field named soundPool.
            soundPoolField = SoundManager.class.getDeclaredField("soundPool");
        } catch (NoSuchFieldException e) {
            throw new IllegalStateException(e);
        }
        soundPoolField.setAccessible(true);
        // a phone's player plays any source; Robolectric's needs to be told its length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Collects each player the app creates, so run can report the music state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        if (pngDir != null) {
            // mkdirs returns false when the directory already exists; the result is not checked.
            pngDir.mkdirs();
        }
    }

    /**
     * The phone the app runs on: a dialer, a China Mobile SIM with the number sim, WeChat
     * installed, another app of the union with the account of the phone union logged in and saved
     * in the store the union apps share, and the exchange app that opens the links of the init
     * config's exchangeDeeplink; null or false for none.
     */
    public void setUpPhone(String sim, boolean wechat, String union, boolean exchange) {
        // The dialer is installed on every phone, whatever the arguments.
        installApp(app, "com.android.dialer", Intent.ACTION_DIAL, "tel");
        if (exchange) {
            // The exchange app handles the scheme of the exchange deeplink.
            installApp(app, "com.exchange.standin", Intent.ACTION_VIEW, Uri.parse(AppRoutes.EXCHANGE_DEEPLINK).getScheme());
        }
        if (sim != null) {
            TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(phone).setSimOperator("46000");
            shadowOf(phone).setLine1Number(sim);
        }
        this.wechat = wechat;
        if (wechat) {
            PackageInfo info = new PackageInfo();
            info.packageName = WECHAT;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = WECHAT;
            try {
                // WeChat is signed with the key the SDK checks for
                Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
                signature.setAccessible(true);
                // The signature is taken from the SDK's own constant by reflection; renaming that
                // field breaks this with an IllegalStateException.
                info.signatures = new Signature[]{new Signature((String) signature.get(null))};
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        if (union != null) {
            // what that app's user centre does after its login: updateAccount under its own package name
            String[] uidAndCookie = UserCenterRoutes.loginElsewhere(union);
            // PACKAGE_NAME is static. It is swapped for the two calls below and put back
            // afterwards, so the app's own user centre keeps its name.
            String own = UserCenterConfig.PACKAGE_NAME;
            UserCenterConfig.PACKAGE_NAME = "com.tianqi2345";
            UnionAccountStore.saveAccount(app, union, uidAndCookie[0], uidAndCookie[1]);
            QuietLoginHelper.updateAccount(app, union, uidAndCookie[1], UserCenterConfig.PACKAGE_NAME, uidAndCookie[0]);
            UserCenterConfig.PACKAGE_NAME = own;
        }
    }

    /** An app outside this one whose screen opens the links of scheme, with action or with none. */
    public static void installApp(Context context, String packageName, String action, String scheme) {
        // The ".Main" class name only has to be unique per package; addActivityIfNotPresent keeps
        // a second install from adding a duplicate.
        ComponentName screen = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(action);
        // startActivity adds CATEGORY_DEFAULT to implicit intents, so the filter must include it
        // to match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(screen);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(screen, filter);
    }

    /** What WeChat does with the SDK's login request: the user agrees, and it sends an authorization code back. */
    private void weChatAnswers(Intent request) {
        System.out.println("  WeChat asks whether to log in to the app; the user agrees");
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wxcode-standin";
        // The state is copied from the login request in the intent extras, so the answer pairs
        // with that request.
        resp.state = new SendAuth.Req(request.getExtras()).state;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // Sent to the top activity, which must exist.
        MMessageActV2.send(top(), args);
    }

    /** Starts the launcher activity, or the app's VIEW activity for {@code uri}. */
    public void launch(String uri) {
        Intent intent = uri == null
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.getPackageName());
        if (uri != null) {
            // resolveActivity returns null when no activity of the app takes the link, and the
            // next line then throws a NullPointerException.
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            intent.setComponent(new ComponentName(app.getPackageName(), info.activityInfo.name));
        }
        start(intent);
    }

    /** Opens the activity the intent names, as the launcher or a host app would. */
    public void start(Intent intent) {
        open(intent);
        run();
    }

    /**
     * One action: "back" (after a screen outside the app: back to the app, which gets RESULT_CANCELED
     * when it asked for a result), "image" (the gallery or camera outside the app answers with a
     * picture), "allow" / "deny" (the system permission request), "offline" / "online",
     * "type:HINT=TEXT" (types into the field with that hint), "keys:TEXT" (typed on the keyboard),
     * "restart" or "restart:URI" (the app closed and started again: Application, then the launcher
     * or the link), "js:NAME {json}" (the page calls a native handler), "plugin:EVENT" (the ad plugin
     * calls the app's listeners, see {@link #plugin}), "id:NAME" (taps the view with that resource
     * id), else the visible text, or the link inside a text, to tap. "{code:TO}" in an action is
     * the last code the stand-in user centre sent to TO (a phone number or an email address),
     * "{captcha}" the answer of the last captcha it drew.
     */
    public void step(String action) {
        // quoteReplacement keeps a "$" or "\" in a code literal. String.valueOf turns a missing
        // code into "null".
        action = Pattern.compile("\\{code:([^}]+)}").matcher(action)
                .replaceAll(code -> Matcher.quoteReplacement(String.valueOf(UserCenterRoutes.lastCode(code.group(1)))));
        action = action.replace("{captcha}", String.valueOf(UserCenterRoutes.lastCaptcha()));
        System.out.println("> " + action);
        // "back" and "image" answer the outside screen only while one is open; otherwise "back" is
        // a key press.
        if ((action.equals("back") || action.equals("image")) && outside != null) {
            Intent request = outside;
            // Cleared before the result is sent, so the outside screen is gone even when
            // receiveResult throws.
            outside = null;
            boolean back = action.equals("back");
            try {
                // receiveResult throws when the intent was not started for a result; that is then
                // a plain return to the app.
                shadowOf(top()).receiveResult(request, back ? Activity.RESULT_CANCELED : Activity.RESULT_OK, back ? null : picture(request));
            } catch (RuntimeException notForAResult) {
                System.out.println("  back in the app");
            }
        } else if (action.equals("back")) {
            List<View> roots = roots();
            // The back key goes to the topmost window, which is a dialog when one shows.
            View window = roots.isEmpty() ? top().getWindow().getDecorView() : roots.get(roots.size() - 1);
            // DOWN, then UP; many back handlers act only on UP.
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
            // Closes from the top down until the stack is empty.
            while (!stack.isEmpty()) {
                close(stack.get(stack.size() - 1));
            }
            // onCreate runs again on the same Application object.
            app.onCreate();
            run();
            launch(action.startsWith("restart:") ? action.substring("restart:".length()) : null);
            // Returns here because launch has already run the looper.
            return;
        } else if (action.startsWith("js:")) {
            String call = action.substring(3).trim();
            // The first space separates the handler name from the JSON. Without a space, data is
            // null.
            int space = call.indexOf(' ');
            callPage(space < 0 ? call : call.substring(0, space), space < 0 ? null : call.substring(space + 1));
        } else if (action.startsWith("keys:")) {
            View focus = top().getWindow().getDecorView().findFocus();
            if (!(focus instanceof EditText)) {
                List<View> fields = new ArrayList<>();
                find(top().getWindow().getDecorView(), EditText.class, fields);
                // Falls back to the first EditText; get(0) throws when the screen has none.
                focus = fields.get(0);
                focus.requestFocus();
            }
            // getEvents returns null for text the virtual keyboard cannot type, and the loop then
            // throws a NullPointerException.
            for (KeyEvent event : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD)
                    .getEvents(action.substring(5).toCharArray())) {
                focus.dispatchKeyEvent(event);
            }
        } else if (action.startsWith("id:")) {
            tapId(action.substring(3));
        } else if (action.startsWith("plugin:")) {
            plugin(action.substring(7));
        } else if (action.startsWith("type:")) {
            // The limit of 2 lets TEXT contain "=". Without any "=", hintAndText[1] throws.
            String[] hintAndText = action.substring(5).split("=", 2);
            // Searches only the top activity's window, not its dialogs. If no field has that hint,
            // requestFocus throws a NullPointerException.
            EditText field = (EditText) first(top().getWindow().getDecorView(), v -> v instanceof EditText
                    && ((EditText) v).getHint() != null && hintAndText[0].contentEquals(((EditText) v).getHint()));
            field.requestFocus();
            // Sets the text directly, without sending any key events.
            field.setText(hintAndText[1]);
        } else if (!tap(action)) {
            throw new IllegalArgumentException("no visible text \"" + action + "\"");
        }
        // Every action except restart ends by running the looper.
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
        // The object the page's bridge calls, registered under INTERFACE_NAME. It needs a WebView
        // on the top screen.
        Object bridge = shadowOf(webView()).getJavascriptInterface(BridgeWebView.INTERFACE_NAME);
        try {
            Method call = bridge.getClass().getMethod("callHandler", String.class, String.class, String.class);
            // setAccessible covers a class of the bridge object that is not public.
            call.setAccessible(true);
            // The callback id is always "cb_1".
            call.invoke(bridge, handler, data, "cb_1");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private WebView webView() {
        List<View> found = new ArrayList<>();
        // Takes the first WebView in depth-first order; top() must not be null.
        find(top().getWindow().getDecorView(), WebView.class, found);
        return found.isEmpty() ? null : (WebView) found.get(0);
    }

    private void answerPermissions(boolean allow) {
        // With the app's details settings open, "allow" grants what lastRequest asked for. That
        // needs an earlier answered request.
        if (outside != null && Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(outside.getAction()) && allow) {
            // the user switches on, in the system settings, what the app asked for last
            System.out.println("  allowed in the settings: " + String.join(", ", lastRequest.requestedPermissions));
            shadowOf(app).grantPermissions(lastRequest.requestedPermissions);
            return;
        }
        ShadowActivity shadow = shadowOf(top());
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The same object as the one answered last means nothing new is pending.
        if (request == null || request == lastRequest) {
            throw new IllegalStateException("no permission request is pending");
        }
        lastRequest = request;
        int[] grants = new int[request.requestedPermissions.length];
        for (int i = 0; i < grants.length; i++) {
            // 0 and -1 are PackageManager's PERMISSION_GRANTED and PERMISSION_DENIED.
            grants[i] = allow ? 0 : -1;
        }
        if (allow) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // Activity routes a result whose "who" starts with this prefix to
        // onRequestPermissionsResult, reading the names and results from these two extras.
        shadow.internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, -1,
                new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                        .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grants));
    }

    /** Taps the shown text, or the link (a ClickableSpan) over that text inside a longer one. */
    private boolean tap(String text) {
        List<View> roots = roots();
        // Walks from the topmost window down, so a dialog's text wins over the same text beneath
        // it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            // Within each window, an exact match of the whole text comes first, then a link.
            View view = first(roots.get(i), v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
            if (view != null) {
                click(view);
                return true;
            }
            View linked = first(roots.get(i), v -> v instanceof TextView && link((TextView) v, text) != null);
            if (linked != null) {
                // Calls the span's onClick directly; no touch event is sent.
                link((TextView) linked, text).onClick(linked);
                return true;
            }
        }
        return false;
    }

    private static ClickableSpan link(TextView view, String text) {
        if (!(view.getText() instanceof Spanned)) {
            return null;
        }
        Spanned spanned = (Spanned) view.getText();
        for (ClickableSpan span : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
            // The text covered by the span must equal the action exactly.
            if (text.contentEquals(spanned.subSequence(spanned.getSpanStart(span), spanned.getSpanEnd(span)))) {
                return span;
            }
        }
        return null;
    }

    private void tapId(String name) {
        // getIdentifier returns 0 for an unknown name. The loop then does not search, and the
        // method throws.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0 && id != 0; i--) {
            View view = first(roots.get(i), v -> v.getId() == id);
            if (view != null) {
                click(view);
                return;
            }
        }
        throw new IllegalArgumentException("no visible view with the id " + name);
    }

    private static void click(View view) {
        // Climbs to the nearest clickable ancestor. If there is none, it clicks the root, whose
        // parent is not a View.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * What the ad plugin sends through the listeners the app gave it: "loaded", "shown", "clicked",
     * "closed" or "failed" for its IM ad, "coin:CODE" for a coin-dialog button, else an interactive
     * action such as "action_login".
     */
    private void plugin(String event) {
        // Both listeners are looked up for every event, even though each event uses only one of
        // them.
        IMAdListener im = ((Biz2345Helper.AdModule) Biz2345Helper.getInstance().biz().loadAdModule(app)).getGlobalAdListener();
        NativeCoinDialogListener coin = MobadsService.getNativeCoinDialogApi().getNativeCoinDialogListener();
        if (event.startsWith("coin:")) {
            // parseInt throws a NumberFormatException when CODE is not a number.
            coin.onBtnClick(Integer.parseInt(event.substring(5)), 0);
        } else if (event.equals("loaded")) {
            im.onLoaded("im", null);
        } else if (event.equals("shown")) {
            im.onImpression("im", null);
        } else if (event.equals("clicked")) {
            im.onClicked("im", null);
        } else if (event.equals("closed")) {
            im.onClosed("im", null);
        } else if (event.equals("failed")) {
            im.onFailed("im", null);
        } else {
            // Loops over a copy, so a listener that unregisters during the loop causes no
            // ConcurrentModificationException.
            for (OnMInteractiveListener listener : new ArrayList<>(InteractiveModel.getListeners())) {
                listener.onInteractive(event);
            }
        }
    }

    /** What a gallery or a camera answers: a plain picture, as a file or as the camera's thumbnail. */
    private Intent picture(Intent request) {
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3F7FBF);
        // A camera started with ACTION_IMAGE_CAPTURE answers with the bitmap in "data"; everything
        // else gets a file Uri.
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            return new Intent().putExtra("data", bitmap);
        }
        // The same file is written over on every answer.
        File file = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return new Intent().setData(Uri.fromFile(file));
    }

    /** Runs the main looper, moving the clock on 4 s in steps, and follows started and finished activities. */
    public void run() {
        ShadowPausedLooper looper = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        // 40 rounds of 100 ms move the clock 4 s. The screen is reported after round 10, at 1 s,
        // and again at the end, so a screen that shows only briefly is still seen.
        for (int i = 0; i < 40; i++) {
            if (i == 10) {
                report();
            }
            noteScript();
            noteToast();
            // Tasks run one at a time, so a script or toast that a later task replaces is still
            // noted.
            while (!looper.isIdle()) {
                looper.runOneTask();
                noteScript();
                noteToast();
            }
            follow();
            // Moves Robolectric's clock 100 ms past uptime, so the next round runs the tasks that
            // have come due.
            SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 100);
            try {
                // A real sleep gives background threads, such as network calls, time to answer.
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the caller.
                Thread.currentThread().interrupt();
            }
        }
        report();
    }

    /** Notes the scripts sent to the page of each activity in the stack, the top one or below it. */
    private void noteScript() {
        for (ActivityController<? extends Activity> controller : stack) {
            List<View> webs = new ArrayList<>();
            find(controller.get().getWindow().getDecorView(), WebView.class, webs);
            for (View view : webs) {
                String script = shadowOf((WebView) view).getLastEvaluatedJavascript();
                // "!=" compares by reference, so a new script with the same text is noted again.
                // Scripts starting with "(function(){" are only remembered, not noted.
                if (script != null && script != lastScripts.put((WebView) view, script) && !script.startsWith("(function(){")) {
                    scripts.add(script);
                    System.out.println("  to page of " + controller.get().getClass().getSimpleName() + ": " + script);
                }
            }
        }
    }

    /** Prints a toast when it shows: its text, or the texts of its own view. */
    private void noteToast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // A toast counts as new by identity, so the same toast is printed once.
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            List<String> texts = new ArrayList<>();
            if (toast.getView() != null) {
                collect(toast.getView(), texts);
            }
            String text = ShadowToast.getTextOfLatestToast();
            // Toasts with their own view have no plain text, so the texts of the view are used.
            text = text == null || text.isEmpty() ? String.join(" ", texts) : text;
            System.out.println("  toast: " + (text.isEmpty() ? "(no text)" : text));
        }
    }

    /** Prints each sound effect the app's SoundManager plays. */
    private void noteSounds() {
        SoundPool pool;
        try {
            pool = (SoundPool) soundPoolField.get(SoundManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        for (int sound : new int[]{R.raw.click_sound, R.raw.other_sound}) {
            // The pool is null until SoundManager has created it, which counts as 0 playbacks.
            int played = pool == null ? 0 : shadowOf(pool).getResourcePlaybacks(sound).size();
            // Prints the sound once however many playbacks are new since the last check.
            if (played > soundsPlayed.getOrDefault(sound, 0)) {
                System.out.println("  sound: " + app.getResources().getResourceEntryName(sound));
            }
            soundsPlayed.put(sound, played);
        }
    }

    private void follow() {
        Intent intent;
        // Drains every activity start queued since the last round.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            ComponentName component = intent.resolveActivity(app.getPackageManager());
            // Permission requests are answered by "allow" or "deny", not opened.
            if (intent.hasExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")) {
                System.out.println("  the system asks for " + String.join(", ",
                        intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
                continue;
            }
            if (wechat && intent.getComponent() != null && WECHAT.equals(intent.getComponent().getPackageName())) {
                weChatAnswers(intent);
                continue;
            }
            // Only the last outside screen is kept; a later one replaces it.
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                System.out.println("  started outside the app: " + intent.toUri(0));
                outside = intent;
                continue;
            }
            // The resolved component is set so that open can load the class of an implicit intent
            // too.
            open(intent.setComponent(component));
        }
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("  service started: " + service.getComponent().getShortClassName());
            String name = service.getComponent().getClassName();
            try {
                // Built and created once; each start calls startCommand again.
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create());
                }
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.get(name).startCommand(0, 0);
        }
        while ((service = shadowOf(app).getNextStoppedService()) != null) {
            // A stop for a service that was never built is ignored.
            ServiceController<? extends Service> stopped = services.remove(service.getComponent().getClassName());
            if (stopped != null) {
                System.out.println("  service stopped: " + service.getComponent().getShortClassName());
                stopped.destroy();
            }
        }
        noteSounds();
        // Only the player created last is reported.
        String music = players.isEmpty() ? "" : ((ShadowMediaPlayer) shadowOf(players.get(players.size() - 1))).getState().toString();
        if (!music.equals(lastMusic)) {
            lastMusic = music;
            System.out.println("  music: " + music);
        }
        // Walks backwards because close removes entries from the list.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing()) {
                close(stack.get(i));
            }
        }
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> topController = stack.get(stack.size() - 1);
            // Brings back the new top after the screen above it has finished.
            if (!topController.get().isResumed()) {
                topController.start().resume().visible();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        if (!stack.isEmpty()) {
            ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
            // The screen below is paused and stopped before the new one is created.
            below.pause().stop();
        }
        try {
            // Needs an explicit component; a null component throws a NullPointerException.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            stack.add(controller);
            // Comes after stack.add because webView() looks at the top screen.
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
        // The client gets a main-frame GET request without headers.
        WebResourceResponse page = shadow.getWebViewClient().shouldInterceptRequest(web, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
        String title = "";
        String override = System.getProperty("server.override");
        // The H5 cache answer if the client gave one. Otherwise the url is fetched from the
        // network, or from -Dserver.override followed by the url's path.
        try (InputStream in = page != null ? page.getData()
                : new URL(override == null ? url : override + Uri.parse(url).getEncodedPath()).openStream()) {
            // Takes the first title. "." does not match a newline, so a title spread over several
            // lines is not found.
            Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            title = m.find() ? m.group(1) : "";
        } catch (Exception ignored) {
            // an unreadable page has no title
        }
        System.out.println("  page " + url + (page == null ? " (from the network" : " (from the H5 cache") + ": \"" + title + "\")");
        // The title is passed on only when a chrome client is set and the title is not empty.
        if (shadow.getWebChromeClient() != null && !title.isEmpty()) {
            shadow.getWebChromeClient().onReceivedTitle(web, title);
        }
        // onPageFinished is always called, even when the page could not be read.
        shadow.getWebViewClient().onPageFinished(web, url);
    }

    private void close(ActivityController<? extends Activity> controller) {
        // Pause only applies to a resumed activity; a stopped one goes straight to stop and
        // destroy.
        if (controller.get().isResumed()) {
            controller.pause();
        }
        // The token is read before destroy, to close the activity's windows with it.
        IBinder token = controller.get().getWindow().getAttributes().token;
        controller.stop().destroy();
        // as the system does: the windows the activity left open (its dialogs) go with it
        WindowManagerGlobal.getInstance().closeAll(token, controller.get().getClass().getName(), "Activity");
        stack.remove(controller);
    }

    /** Prints and draws the screen, unless it is the one reported last. */
    private void report() {
        Activity top = top();
        String screen = (top == null ? "(app closed)" : top.getClass().getSimpleName()) + " " + texts();
        // The same activity with the same texts is not reported again.
        if (screen.equals(lastScreen)) {
            return;
        }
        lastScreen = screen;
        System.out.println("== " + screen);
        // The screen is printed even when no PNG is drawn.
        if (top == null || pngDir == null) {
            return;
        }
        View base = top.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<View> roots = roots();
        // The activity's window is moved to the front of the list, so dialogs are drawn over it.
        roots.remove(base);
        roots.add(0, base);
        for (View root : roots) {
            canvas.save();
            if (root != base) {
                // Dims everything drawn so far, then centres the dialog on it.
                canvas.drawColor(0x66000000);
                canvas.translate((base.getWidth() - root.getWidth()) / 2f, (base.getHeight() - root.getHeight()) / 2f);
            }
            root.draw(canvas);
            canvas.restore();
        }
        // For example the 3rd PNG of MainActivity is "03-MainActivity.png"; from the 100th on the
        // number has three digits.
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
            // Only shown windows that are laid out. Toasts are left out, since noteToast prints
            // them, and so are the windows of activities under the top. The window manager's order
            // is used as bottom to top.
            if (root != null && root.isShown() && root.getWidth() > 0 && !name.contains("Toast") && !below(root)) {
                roots.add(root);
            }
        }
        return roots;
    }

    /** Whether root is the window of an activity under the top one, or of one of its dialogs. */
    private boolean below(View root) {
        // Stops before the last entry, so the top activity's windows always count.
        for (int i = 0; i < stack.size() - 1; i++) {
            Window window = stack.get(i).get().getWindow();
            if (window.getDecorView() == root || (root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) root.getLayoutParams()).token == window.getAttributes().token)) {
                return true;
            }
        }
        return false;
    }

    private static void collect(View view, List<String> texts) {
        // INVISIBLE and GONE views are skipped along with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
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

    /** The first view under view, itself included, that is visible and passes test. */
    private static View first(View view, Predicate<View> test) {
        // Searches depth-first in child order; a hidden view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void find(View view, Class<?> type, List<View> found) {
        // Does not look inside a match. Unlike first, it also finds hidden views.
        if (type.isInstance(view)) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
