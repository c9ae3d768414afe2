// Stand-in for the anti-cheat server (see the class comment below).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Stand-in for the anti-cheat server (com.galdetix.anticheatsdk.network.NetworkConstants.PATH).
 * Requests and answers are {"content": Base64(3DES-CBC(JSON))} with the SDK's shared key.
 * - POST /api/anticheat/config {"appId"}: the Shumei switch, {"code":0,"data":"Y"} for any app id.
 * - POST /api/anticheat/event {"appId","eventId","data":{...}}: keeps the event and answers how many
 *   events that app has sent.
 */
public final class AntiCheatRoutes {
    private static final String KEY = "YOUR_3DES_SECRET_KEY_PLACEHOLDER";
    private static final String IV = "12345678";

    private static final List<JsonObject> events = Collections.synchronizedList(new ArrayList<JsonObject>());

    private AntiCheatRoutes() {
    }

    public static void register(HttpServer server) {
        server.createContext("/api/anticheat/config", AntiCheatRoutes::config);
        server.createContext("/api/anticheat/event", AntiCheatRoutes::event);
    }

    /** Events received so far, decrypted, in order. */
    public static List<JsonObject> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private static void config(HttpExchange exchange) throws IOException {
        JsonObject request = readRequest(exchange);
        if (request == null) {
            return;
        }
        JsonObject answer = new JsonObject();
        if (text(request, "appId").isEmpty()) {
            answer.addProperty("code", 1);
            answer.addProperty("data", "N");
            answer.addProperty("msg", "appId is required");
        } else {
            answer.addProperty("code", 0);
            answer.addProperty("data", "Y");
        }
        reply(exchange, answer);
    }

    private static void event(HttpExchange exchange) throws IOException {
        JsonObject request = readRequest(exchange);
        if (request == null) {
            return;
        }
        JsonObject answer = new JsonObject();
        String appId = text(request, "appId");
        if (appId.isEmpty() || text(request, "eventId").isEmpty() || !request.has("data")
                || !request.get("data").isJsonObject()) {
            answer.addProperty("code", 1);
            answer.addProperty("msg", "appId, eventId and data are required");
        } else {
            events.add(request);
            int count = 0;
            for (JsonObject e : events()) {
                if (appId.equals(text(e, "appId"))) {
                    count++;
                }
            }
            JsonObject data = new JsonObject();
            data.addProperty("received", count);
            answer.addProperty("code", 0);
            answer.add("data", data);
        }
        reply(exchange, answer);
    }

    /** The decrypted JSON of a POST, or null after answering 400/405. */
    private static JsonObject readRequest(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StandInServer.send(exchange, 405, "text/plain", new byte[0]);
            return null;
        }
        try {
            JsonObject wrapper = JsonParser.parseString(StandInServer.body(exchange)).getAsJsonObject();
            byte[] plain = crypt(Cipher.DECRYPT_MODE, Base64.getDecoder().decode(text(wrapper, "content")));
            return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            StandInServer.send(exchange, 400, "text/plain", "bad content".getBytes(StandardCharsets.UTF_8));
            return null;
        }
    }

    private static void reply(HttpExchange exchange, JsonObject answer) throws IOException {
        try {
            byte[] encrypted = Base64.getEncoder().encode(
                    crypt(Cipher.ENCRYPT_MODE, answer.toString().getBytes(StandardCharsets.UTF_8)));
            StandInServer.send(exchange, 200, "text/plain; charset=utf-8", encrypted);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** 3DES-CBC/PKCS5 with the SDK's key and IV. */
    private static byte[] crypt(int mode, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(KEY.getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(input);
    }

    private static String text(JsonObject json, String key) {
        JsonElement e = json.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }
}
