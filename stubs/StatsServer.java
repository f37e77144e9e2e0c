/*
 * Stand-in for the app's backend, which can't be had here. Run with `java stubs/StatsServer.java`:
 * it listens on localhost at base_url's port (18080, or the port given as argument), keeps the
 * token posted to /device_token for each app_id, prints each registration, and answers
 * GET /device_token?app_id=... with the token it holds for that app.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatsServer {

    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/device_token", StatsServer::deviceToken);
        server.start();
        System.out.println("StatsServer listening on http://localhost:" + port + "/");
    }

    private static void deviceToken(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        if ("POST".equals(method)) {
            Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String appId = form.get("app_id");
            String token = form.get("token");
            if (appId == null || token == null) {
                reply(exchange, 400, "app_id and token are required");
                return;
            }
            TOKENS.put(appId, token);
            System.out.println("registered app_id=" + appId + " token=" + token);
            reply(exchange, 200, "OK");
        } else if ("GET".equals(method)) {
            String token = TOKENS.get(parse(exchange.getRequestURI().getRawQuery()).get("app_id"));
            reply(exchange, token == null ? 404 : 200, token == null ? "unknown app_id" : token);
        } else {
            reply(exchange, 405, "POST or GET");
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> fields = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return fields;
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
