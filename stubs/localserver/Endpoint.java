// Part of the local replacement server (see LocalServer): what one endpoint of the railway enquiry
// servers answers, with the request it reads and the reply it gives.
package localserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** One endpoint; LocalServer.ENDPOINTS registers each under its path. */
public interface Endpoint {

    Reply answer(Request request) throws Exception;

    /** A request: its host, path, method, headers, and the parameters of its query and form body. */
    final class Request {
        public final String host;
        public final String path;
        public final String method;
        private final HttpExchange exchange;
        private final Map<String, String> params = new HashMap<>();

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            String host = exchange.getRequestHeaders().getFirst("Host");
            this.host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            this.path = exchange.getRequestURI().getPath();
            this.method = exchange.getRequestMethod();
            parse(exchange.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                try (InputStream in = exchange.getRequestBody()) {
                    parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }

        private void parse(String encoded) {
            if (encoded == null || encoded.isEmpty()) return;
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        /** A query or form parameter, trimmed; null when absent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? null : value.trim();
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }
    }

    /** A reply: status, content type and body. */
    final class Reply {
        public final int status;
        public final String type;
        public final String body;

        public Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        /** 200 with a JSON body (an org.json JSONObject or JSONArray). */
        public static Reply json(Object json) {
            return new Reply(200, "application/json; charset=utf-8", json.toString());
        }

        public static Reply html(String html) {
            return new Reply(200, "text/html; charset=utf-8", html);
        }

        /** An error status with {"error": message}; the app's HTTP helper turns any non-2xx into "". */
        public static Reply error(int status, String message) {
            return new Reply(status, "application/json; charset=utf-8", "{\"error\":" + org.json.JSONObject.quote(message) + "}");
        }
    }
}
