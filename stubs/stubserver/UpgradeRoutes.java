// Stand-in for the upgrade server (see the class comment below).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the upgrade server (upgrade.example) that the upgrade core's stand-in
 * (com.jaltetor.upgradecore.manager.UpgradeManager) asks. It keeps the latest release of each app
 * key; the manifest's key (meta-data UPGRADE_APP_KEY) has version 2 "1.1.0" from the start.
 * - POST /api/upgrade/check (form appkey, package, version_code): {"code":0,"data":{version_code,
 *   version_name,log,url}} when the release is newer than version_code, else data null;
 *   {"code":1} without an app key.
 * - GET /api/upgrade/apk/KEY/CODE.apk: that release's package (its bytes name it); 404 for any
 *   other.
 */
public final class UpgradeRoutes {
    public static final String DEFAULT_APPKEY = "YOUR_UPGRADE_APP_KEY";
    private static final String HOST = "https://upgrade.example";

    private static final Map<String, Release> RELEASES = new HashMap<>();

    static {
        publish(DEFAULT_APPKEY, 2, "1.1.0", "1. 新增成语接龙关卡\n2. 修复已知问题");
    }

    private UpgradeRoutes() {
    }

    public static void register(HttpServer server) {
        server.createContext("/api/upgrade/check", UpgradeRoutes::check);
        server.createContext("/api/upgrade/apk/", UpgradeRoutes::apk);
    }

    /** Makes a release the latest one of the app key. */
    public static synchronized void publish(String appkey, int versionCode, String versionName, String log) {
        Release r = new Release();
        r.versionCode = versionCode;
        r.versionName = versionName;
        r.log = log;
        RELEASES.put(appkey, r);
    }

    private static synchronized Release latest(String appkey) {
        return RELEASES.get(appkey);
    }

    private static void check(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        String appkey = params.getOrDefault("appkey", "");
        JsonObject answer = new JsonObject();
        if (appkey.isEmpty()) {
            answer.addProperty("code", 1);
            answer.addProperty("msg", "appkey is required");
            StandInServer.sendJson(exchange, answer.toString());
            return;
        }
        int current;
        try {
            current = Integer.parseInt(params.getOrDefault("version_code", "0"));
        } catch (NumberFormatException e) {
            current = 0;
        }
        Release r = latest(appkey);
        answer.addProperty("code", 0);
        if (r != null && r.versionCode > current) {
            JsonObject data = new JsonObject();
            data.addProperty("version_code", r.versionCode);
            data.addProperty("version_name", r.versionName);
            data.addProperty("log", r.log);
            data.addProperty("url", HOST + "/api/upgrade/apk/" + appkey + "/" + r.versionCode + ".apk");
            answer.add("data", data);
        } else {
            answer.add("data", JsonNull.INSTANCE);
            answer.addProperty("msg", "already the latest version");
        }
        StandInServer.sendJson(exchange, answer.toString());
    }

    private static void apk(HttpExchange exchange) throws IOException {
        String rest = exchange.getRequestURI().getPath().substring("/api/upgrade/apk/".length());
        int slash = rest.indexOf('/');
        Release r = slash < 0 ? null : latest(rest.substring(0, slash));
        if (r == null || !rest.substring(slash + 1).equals(r.versionCode + ".apk")) {
            StandInServer.send(exchange, 404, "text/plain", "no such package".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The body is a short UTF-8 text naming the key and version, not an installable Android
        // package, though it is sent with the package content type.
        byte[] data = ("stand-in package " + rest.substring(0, slash) + " " + r.versionName)
                .getBytes(StandardCharsets.UTF_8);
        StandInServer.send(exchange, 200, "application/vnd.android.package-archive", data);
    }

    private static final class Release {
        int versionCode;
        String versionName;
        String log;
    }
}
