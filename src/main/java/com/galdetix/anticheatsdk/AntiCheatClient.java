/*
 * Static entry point of the SDK: init stores the app context and event reporter, then starts a
 * background thread that probes for Xposed, a virtual app container and the op package name. That
 * thread publishes the result as a JSON object and hands it to the reporter. A separate call,
 * initSMSDK, creates the AntiCheat that device-id lookups, event uploads and pass-id updates are
 * forwarded to. Until initSMSDK runs, those calls return an empty id or do nothing. All state
 * lives in static fields shared by every caller.
 */
package com.galdetix.anticheatsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.galdetix.anticheatsdk.anticheat.AntiCheat;
import com.galdetix.anticheatsdk.anticheat.shumei.ShumeiAntiCheat;
import com.galdetix.anticheatsdk.virtualapp.VirtualApkChecker;

import java.util.Map;

import org.json.JSONObject;

public class AntiCheatClient {
    private static AntiCheat sAntiCheat;

    @SuppressLint("StaticFieldLeak")
    private static Context sContext;
    /**
     * Stays null until a background check finishes without error. It is volatile so a reader on
     * another thread sees the fully built object once it is set.
     */
    private static volatile JSONObject sEnvParams;
    private static boolean sIsDebug = false;
    private static EventReporter sReporter;
    private static VirtualApkChecker sVirtualApkChecker;

    private static void checkEnvInBackground() {
        new Thread("task-get-env-params") {
            @Override
            public void run() {
                super.run();
                checkEnvironment();
            }
        }.start();
    }

    private static void checkEnvironment() {
        // Reached only from the thread started by init, after sContext is set. A null context
        // passed to init ends the check here and leaves sEnvParams null.
        if (sContext == null) {
            return;
        }

        Logger.d("checkEnvironment is called");
        long startTime = System.currentTimeMillis();
        try {
            boolean hasVirtualApk = sVirtualApkChecker.check(sContext);
            boolean hasXposed = XPosedChecker.tryShutdownXposed();
            String opPackageName = OpPackageNameChecker.getOpPackageName(sContext);

            // filled before it is shared, so getEnvParams never returns a half-filled object
            JSONObject envParams = new JSONObject();
            envParams.put("xposed", hasXposed ? "1" : "0");
            envParams.put("virtualApp", !hasVirtualApk ? "0" : "1");
            // An empty or null package name is sent as the literal "unknow", so the key is always
            // present.
            envParams.put("opPackageName", TextUtils.isEmpty(opPackageName) ? "unknow" : opPackageName);
            envParams.put("swipetype", JSONObject.NULL);
            envParams.put("extra", JSONObject.NULL);
            sEnvParams = envParams;

            // The reporter receives the same object that getEnvParams returns. A null reporter
            // from init just skips this step.
            if (sReporter != null) {
                sReporter.onReport(sEnvParams);
            }

        } catch (Exception e) {
            Logger.d("checkEnvironment encounter exception");
            e.printStackTrace();
        } finally {
            long costTime = System.currentTimeMillis() - startTime;
            Logger.d("check env params take", String.valueOf(costTime), "ms");
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getDeviceId() {
        if (sAntiCheat != null) {
            return sAntiCheat.getDeviceId();
        }
        return "";
    }

    public static JSONObject getEnvParams() {
        return sEnvParams;
    }

    public static EventReporter getEventReporter() {
        return sReporter;
    }

    //环境判断
    public static void init(boolean isDebug, Context context, EventReporter reporter) {
        // These fields are set before the thread starts, so checkEnvironment sees the checker and
        // the context. Calling init again starts another check, which may replace sEnvParams.
        sReporter = reporter;
        sIsDebug = isDebug;

        sVirtualApkChecker = VirtualApkChecker.getSingleInstance();
        sContext = context != null ? context.getApplicationContext() : null;

        checkEnvInBackground();
        Logger.d("init is called");
    }

    /**
     * A null context does nothing. Otherwise, call init first: the common event params read the
     * context through getContext. If the first event is sent before a context is stored, its app
     * version is cached as "0" for all later events.
     */
    public static void initSMSDK(Context context) {
        if (context != null) {
            sAntiCheat = new ShumeiAntiCheat();
            sAntiCheat.init(context.getApplicationContext());

            Logger.d("init shumei sdk");
        }
    }

    public static boolean isDebug() {
        return sIsDebug;
    }

    public static void onEvent(String eventId, Map<String, String> params) {
        if (sAntiCheat != null) {
            sAntiCheat.onEvent(eventId, params);
        }
    }

    public static void setUserPassId(String passId) {
        if (sAntiCheat != null) {
            sAntiCheat.setPassId(passId);
        }
    }
}
