// Stand-in for the feedback server (see the class comment below).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the feedback server (api.example) that com.welvalor.sdk.api.FeedbackApi posts to.
 * Every request carries appid, platform, sdk_version and "post": the JSON body, AES-CBC with the
 * MD5 of the app's secret key and the IV in front, Base64 (com.welvalor.sdk.util.RequestEncoder).
 * It knows the manifest's app (FEEDBACK_APPID / FEEDBACK_APPKEY), keeps feedback and images in
 * memory and answers {"code":0,"msg":"ok","data":...}, or {"code":1,"msg":...} for a bad request.
 * - /feedback/add, /FeedbackProblem/addFeedback (needs a known problem_type_id): a new entry,
 *   data {id}; an empty feedback text is refused.
 * - /feedback/list/my, /FeedbackProblem/List: the sender's (mobileid or passid) plain or problem
 *   entries, newest first, paged by startindex/reqnum; /feedback/list: the app's plain entries.
 * - /FeedbackProblem/GetProblemTypeList: the problem types; /FeedbackProblem/UpdateStatus: marks
 *   one of the sender's problem entries helpful or not.
 * - /feedback/uploadImage (multipart, file part "big"): keeps the image, data {img_id, size}.
 */
public final class FeedbackRoutes {
    public static final String DEFAULT_APPID = "YOUR_FEEDBACK_APPID";
    public static final String DEFAULT_APPKEY = "YOUR_FEEDBACK_APPKEY";

    private static final Map<String, String> APPS = new HashMap<>();
    private static final String[] PROBLEM_TYPES = {"闪退或卡顿", "广告问题", "账号问题", "其他问题"};
    private static final List<JsonObject> ENTRIES = new ArrayList<>();
    private static final Map<String, byte[]> IMAGES = new LinkedHashMap<>();
    private static int nextId = 1;

    static {
        APPS.put(DEFAULT_APPID, DEFAULT_APPKEY);
    }

    private FeedbackRoutes() {
    }

    public static void register(HttpServer server) {
        server.createContext("/feedback/add", e -> handle(e, "add"));
        server.createContext("/FeedbackProblem/addFeedback", e -> handle(e, "addProblem"));
        server.createContext("/feedback/list/my", e -> handle(e, "listMy"));
        server.createContext("/feedback/list", e -> handle(e, "listAll"));
        server.createContext("/FeedbackProblem/List", e -> handle(e, "listProblem"));
        server.createContext("/FeedbackProblem/GetProblemTypeList", e -> handle(e, "types"));
        server.createContext("/FeedbackProblem/UpdateStatus", e -> handle(e, "status"));
        server.createContext("/feedback/uploadImage", e -> handle(e, "upload"));
    }

    private static void handle(HttpExchange exchange, String route) throws IOException {
        byte[] raw = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = StandInServer.multipart(raw, type);
        if (parts == null) {
            parts = form(raw);
        }
        JsonObject answer;
        String appid = text(parts, "appid");
        String key = APPS.get(appid);
        JsonObject post = key == null ? null : decode(text(parts, "post"), key);
        if (key == null) {
            answer = error("unknown appid");
        } else if (post == null) {
            answer = error("post is missing or can't be decoded");
        } else {
            synchronized (FeedbackRoutes.class) {
                answer = answer(route, appid, post, parts.get("big"));
            }
        }
        StandInServer.sendJson(exchange, answer.toString());
    }

    private static JsonObject answer(String route, String appid, JsonObject post, byte[] image) {
        String mobileid = str(post, "mobileid");
        if (mobileid.isEmpty()) {
            return error("mobileid is required");
        }
        switch (route) {
            case "add":
            case "addProblem": {
                if (str(post, "feedback").trim().isEmpty()) {
                    return error("feedback is empty");
                }
                int problemType = post.has("problem_type_id") ? post.get("problem_type_id").getAsInt() : 0;
                if (route.equals("addProblem") != (problemType >= 1 && problemType <= PROBLEM_TYPES.length)) {
                    return error("bad problem_type_id");
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("id", String.valueOf(nextId++));
                entry.addProperty("appid", appid);
                for (String field : new String[]{"mobileid", "passid", "feedback", "contact", "memo", "img_ids", "from"}) {
                    entry.addProperty(field, str(post, field));
                }
                entry.addProperty("problem_type_id", problemType);
                entry.addProperty("is_help", "");
                entry.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
                ENTRIES.add(entry);
                JsonObject data = new JsonObject();
                data.addProperty("id", str(entry, "id"));
                return ok(data);
            }
            case "listMy":
            case "listAll":
            case "listProblem": {
                String passid = str(post, "passid");
                List<JsonObject> found = new ArrayList<>();
                for (int i = ENTRIES.size() - 1; i >= 0; i--) {
                    JsonObject e = ENTRIES.get(i);
                    boolean problem = e.get("problem_type_id").getAsInt() != 0;
                    boolean mine = str(e, "mobileid").equals(mobileid) || (!passid.isEmpty() && str(e, "passid").equals(passid));
                    if (str(e, "appid").equals(appid) && problem == route.equals("listProblem")
                            && (mine || route.equals("listAll"))) {
                        found.add(e);
                    }
                }
                int start = Math.max(0, toInt(str(post, "startindex")));
                int num = Math.max(0, toInt(str(post, "reqnum")));
                JsonArray list = new JsonArray();
                for (int i = start; i < found.size() && i < start + num; i++) {
                    JsonObject e = found.get(i).deepCopy();
                    e.remove("appid");
                    e.remove("mobileid");
                    list.add(e);
                }
                JsonObject data = new JsonObject();
                data.addProperty("total", found.size());
                data.add("list", list);
                return ok(data);
            }
            case "types": {
                JsonArray list = new JsonArray();
                for (int i = 0; i < PROBLEM_TYPES.length; i++) {
                    JsonObject t = new JsonObject();
                    t.addProperty("id", i + 1);
                    t.addProperty("name", PROBLEM_TYPES[i]);
                    list.add(t);
                }
                return ok(list);
            }
            case "status": {
                String isHelp = str(post, "isHelp");
                if (!isHelp.equals("0") && !isHelp.equals("1")) {
                    return error("isHelp must be 0 or 1");
                }
                for (JsonObject e : ENTRIES) {
                    if (str(e, "id").equals(str(post, "id")) && str(e, "mobileid").equals(mobileid)
                            && e.get("problem_type_id").getAsInt() != 0) {
                        e.addProperty("is_help", isHelp);
                        return ok(null);
                    }
                }
                return error("no such problem feedback");
            }
            default: { // upload
                if (image == null || image.length == 0) {
                    return error("image is missing");
                }
                String id = "img" + (IMAGES.size() + 1);
                IMAGES.put(id, image);
                JsonObject data = new JsonObject();
                data.addProperty("img_id", id);
                data.addProperty("size", image.length);
                return ok(data);
            }
        }
    }

    /** Decrypts RequestEncoder's output; null when it can't. */
    private static JsonObject decode(String post, String secretKey) {
        if (post == null || post.isEmpty()) {
            return null;
        }
        try {
            byte[] all = Base64.getDecoder().decode(post);
            byte[] key = MessageDigest.getInstance("MD5").digest(secretKey.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(all, 0, 16));
            String json = new String(cipher.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
            JsonElement parsed = JsonParser.parseString(json);
            return parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, byte[]> form(byte[] raw) {
        Map<String, byte[]> map = new HashMap<>();
        for (Map.Entry<String, String> e : StandInServer.form(new String(raw, StandardCharsets.UTF_8)).entrySet()) {
            map.put(e.getKey(), e.getValue().getBytes(StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] value = parts.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "ok");
        if (data != null) {
            o.add("data", data);
        }
        return o;
    }

    private static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", msg);
        return o;
    }
}
