// Stand-in for the exchange app's download server (see the class comment below).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the server the exchange app's package is downloaded from (the init config's
 * xqDownloadUrl, see AppRoutes).
 * - GET /proverb/download/exchange.apk: the package (its bytes name it); 404 for any other file
 *   there.
 */
public final class ExchangeRoutes {
    private static final String PREFIX = "/proverb/download/";

    private ExchangeRoutes() {
    }

    public static void register(HttpServer server) {
        server.createContext(PREFIX, ExchangeRoutes::apk);
    }

    private static void apk(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals(PREFIX + "exchange.apk")) {
            StandInServer.send(exchange, 404, "text/plain", "no such package".getBytes(StandardCharsets.UTF_8));
            return;
        }
        StandInServer.send(exchange, 200, "application/vnd.android.package-archive",
                "stand-in package exchange app 1.0".getBytes(StandardCharsets.UTF_8));
    }
}
