// Stand-in for the H5 server that fasth5 fetches its cloud config and page resources from.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the H5 site and its cloud config that fasth5 prefetches (/idiom/...). The config is
 * computed from the site's files: each file's md5, and the site's public baseUrl (the app's H5 host;
 * with server.override the clients send its requests here).
 * A conditional GET of the config with the current Last-Modified gets 304. Requests per path are
 * counted, so a caller can tell a cache hit from a fetch.
 */
public final class FastH5Routes {

    static final String PREFIX = "/idiom/";

    /** The site: index.html and js/app.js are also in the app's offline package (assets/idiom). */
    public static final Map<String, String> FILES = new LinkedHashMap<>();

    static {
        FILES.put("index.html", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>成语闯关</title>"
                + "<link rel=\"stylesheet\" href=\"css/app.css\"></head>\n"
                + "<body><div id=\"app\"></div><script src=\"js/app.js\"></script></body></html>\n");
        FILES.put("js/app.js", "document.getElementById(\"app\").textContent = \"成语闯关\";\n");
        FILES.put("css/app.css", "#app { font-size: 20px; color: #333333; }\n");
    }

    private static final String LAST_MODIFIED = httpDate(new Date());
    private static final Map<String, AtomicInteger> HITS = new ConcurrentHashMap<>();

    private FastH5Routes() {
    }

    static void register(HttpServer server) {
        server.createContext(PREFIX, FastH5Routes::handle);
    }

    /** How many GETs this path (relative to /idiom/, query ignored) has had. */
    public static int hits(String path) {
        AtomicInteger n = HITS.get(path);
        return n == null ? 0 : n.get();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        HITS.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        if (path.equals("config.json")) {
            if (LAST_MODIFIED.equals(exchange.getRequestHeaders().getFirst("If-Modified-Since"))) {
                exchange.sendResponseHeaders(304, -1);
                exchange.close();
                return;
            }
            exchange.getResponseHeaders().set("Last-Modified", LAST_MODIFIED);
            StandInServer.sendJson(exchange, config(com.galdetix.proverb.lib.UrlConstants.H5_HOST + PREFIX));
            return;
        }
        String body = FILES.get(path);
        if (body == null) {
            StandInServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String type = path.endsWith(".html") ? "text/html" : path.endsWith(".js") ? "application/javascript" : "text/css";
        StandInServer.send(exchange, 200, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String config(String baseUrl) {
        StringBuilder resources = new StringBuilder();
        for (String path : FILES.keySet()) {
            if (!path.endsWith(".html")) {
                resources.append(resources.length() == 0 ? "" : ",")
                        .append("{\"url\":\"").append(path).append("\",\"md5\":\"").append(StandInServer.md5(FILES.get(path))).append("\"}");
            }
        }
        return "{\"lastModified\":\"" + LAST_MODIFIED + "\",\"baseUrl\":\"" + baseUrl + "\",\"charset\":\"UTF-8\","
                + "\"routers\":[{\"url\":\"index.html\",\"regx\":\"(index\\\\.html)?(\\\\?.*)?\",\"md5\":\"" + StandInServer.md5(FILES.get("index.html")) + "\"}],"
                + "\"resources\":[" + resources + "]}";
    }

    private static String httpDate(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date);
    }
}
