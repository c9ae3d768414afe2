// Stand-in for the carrier one-key login SDK's gateway (the host inside its native library):
// the CSRF token request and the SDK's reports. The shadows of com.mobile.auth.shadows send here.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * POST /pns/api takes a JSON request whose "method" names the call and answers
 * {"<method with _>_response":{"result":{...}}}; only alibaba.aliqin.pns.csrf.token is known. It
 * needs the request's token and packageName, and each token gets one CSRF value.
 * POST /pns/log keeps each report (a JSON record) it gets.
 */
public final class GatewayAuthRoutes {

    private static final Set<String> USED_TOKENS = new HashSet<>();
    private static final List<String> REPORTS = new ArrayList<>();

    private GatewayAuthRoutes() {
    }

    static void register(HttpServer server) {
        server.createContext("/pns/api", GatewayAuthRoutes::api);
        server.createContext("/pns/log", GatewayAuthRoutes::log);
    }

    /** The reports received so far, oldest first. */
    public static synchronized List<String> reports() {
        return new ArrayList<>(REPORTS);
    }

    private static void api(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(StandInServer.body(exchange));
            String method = request.optString("method");
            JSONObject result = new JSONObject();
            if (!"alibaba.aliqin.pns.csrf.token".equals(method)) {
                JSONObject error = new JSONObject().put("code", "InvalidMethod").put("msg", "unknown method " + method);
                StandInServer.sendJson(exchange, new JSONObject().put("error_response", error).toString());
                return;
            }
            String token = request.optString("token");
            if (token.isEmpty() || request.optString("packageName").isEmpty()) {
                result.put("code", "isv.MISSING_PARAMETER").put("message", "token and packageName are required");
            } else if (!markUsed(token)) {
                result.put("code", "isv.TOKEN_USED").put("message", "token already used");
            } else {
                result.put("code", "OK").put("module", new JSONObject().put("csrf", StandInServer.hex(16)));
            }
            JSONObject response = new JSONObject().put("result", result).put("request_id", StandInServer.hex(6));
            StandInServer.sendJson(exchange, new JSONObject().put(method.replace('.', '_') + "_response", response).toString());
        } catch (Exception e) {
            StandInServer.send(exchange, 400, "text/plain", String.valueOf(e).getBytes());
        }
    }

    private static void log(HttpExchange exchange) throws IOException {
        String report = StandInServer.body(exchange);
        synchronized (GatewayAuthRoutes.class) {
            REPORTS.add(report);
        }
        StandInServer.sendJson(exchange, "{\"code\":\"OK\"}");
    }

    private static synchronized boolean markUsed(String token) {
        return USED_TOKENS.add(token);
    }
}
