// Stand-in for the app's servers: one local HTTP server that the route classes answer on (see below).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the servers the app talks to (user centre, init config, event report, feedback,
 * anti-cheat, cloud config...). It runs in-process on 127.0.0.1 with a free port; start() sets the
 * system property {@code server.override} so that the code's HTTP clients send their requests here.
 * Each part registers its routes in {@link #start()}; answers are computed from the request and the
 * routes' own state.
 */
public final class StandInServer {

    public static final String OVERRIDE_PROPERTY = "server.override";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern PART_NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

    private static HttpServer server;

    private StandInServer() {
    }

    /** Starts the server once and returns its base URL, e.g. http://127.0.0.1:PORT */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // parts register their routes here
            FastH5Routes.register(server);
            UserCenterRoutes.register(server);
            AntiCheatRoutes.register(server);
            UpgradeRoutes.register(server);
            FeedbackRoutes.register(server);
            GatewayAuthRoutes.register(server);
            AppRoutes.register(server);
            ExchangeRoutes.register(server);
            server.start();
        }
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(OVERRIDE_PROPERTY, base);
        return base;
    }

    /** Reads the request body as text. */
    public static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    /** Parses a query string or a form body into a map. */
    public static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** Query parameters plus form-encoded body parameters of a request. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> map = form(exchange.getRequestURI().getRawQuery());
        map.putAll(form(body(exchange)));
        return map;
    }

    /** The parts of a multipart/form-data body by name; null when the content type is not multipart. */
    public static Map<String, byte[]> multipart(byte[] raw, String contentType) {
        int at = contentType == null || !contentType.startsWith("multipart/form-data") ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = "--" + contentType.substring(at + "boundary=".length()).replace("\"", "");
        Map<String, byte[]> parts = new LinkedHashMap<>();
        // ISO-8859-1 maps each byte to one char, so the text keeps the bytes.
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = PART_NAME.matcher(headerEnd < 0 ? "" : part.substring(0, headerEnd));
            if (!name.find()) {
                continue;
            }
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /** The MD5 of a text's UTF-8 bytes, as lower-case hex. */
    public static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** So many random bytes as lower-case hex (twice as many characters). */
    public static String hex(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        return hex(data);
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static void send(HttpExchange exchange, int code, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    public static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
