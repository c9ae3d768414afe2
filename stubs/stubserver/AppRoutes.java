// Stand-in for the app's own servers: the proverb API (init config), the TRRS event report and the
// privacy and agreement pages on the H5 site.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Routes of the app's servers. The init config tells whether login is needed ({@link #needLogin},
 * true unless the start is told otherwise) and where the exchange app comes from, on the host the
 * request came to. The TRRS report (POST /s) takes the app's RSA-encrypted, Base64 body: whole
 * 128-byte blocks are counted as a report and answered 200, anything else 400; it can't decrypt
 * without the private key. The pages are plain HTML.
 */
public final class AppRoutes {

    /** What the init config answers for needLogin. */
    public static volatile boolean needLogin = true;

    private static final AtomicInteger TRRS_REPORTS = new AtomicInteger();

    private AppRoutes() {
    }

    /** The link that opens the exchange app, as the init config gives it. */
    public static final String EXCHANGE_DEEPLINK = "exchange://open";

    static void register(HttpServer server) {
        server.createContext("/proverb/api/config/init", AppRoutes::initConfig);
        server.createContext("/s", AppRoutes::trrs);
        server.createContext("/proverb/privacy.html", e -> page(e, "隐私政策", "我们只在提供闯关、登录与奖励所需的范围内收集设备信息。"));
        server.createContext("/proverb/agreement.html", e -> page(e, "用户协议", "使用本应用即表示您同意遵守本协议。"));
    }

    /** TRRS reports received so far. */
    public static int trrsReports() {
        return TRRS_REPORTS.get();
    }

    private static void initConfig(HttpExchange exchange) throws IOException {
        String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
        StandInServer.sendJson(exchange, "{\"code\":200,\"msg\":\"ok\",\"data\":{\"needLogin\":" + needLogin
                + ",\"xqDownloadUrl\":\"" + host + "/proverb/download/exchange.apk\""
                + ",\"exchangeDeeplink\":\"" + EXCHANGE_DEEPLINK + "\"}}");
    }

    private static void trrs(HttpExchange exchange) throws IOException {
        if (!"/s".equals(exchange.getRequestURI().getPath()) || !"POST".equals(exchange.getRequestMethod())) {
            StandInServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] encrypted;
        try {
            encrypted = Base64.getDecoder().decode(StandInServer.body(exchange).trim());
        } catch (IllegalArgumentException e) {
            encrypted = new byte[0];
        }
        if (encrypted.length == 0 || encrypted.length % 128 != 0) {
            StandInServer.send(exchange, 400, "application/json", "{\"code\":400}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        TRRS_REPORTS.incrementAndGet();
        StandInServer.sendJson(exchange, "{\"code\":200}");
    }

    private static void page(HttpExchange exchange, String title, String text) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
        StandInServer.send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
