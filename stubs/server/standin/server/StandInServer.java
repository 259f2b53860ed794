package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend (its real hosts cannot be reached here): one small in-memory HTTP
 * server on this machine. Each of the app's hosts is served under its own name as a path prefix,
 * the form the app's lorvezo.server setting produces ("server/host/path"). Every reply is computed
 * from the stored state ({@link Store}) and the request; modules add their endpoints with
 * {@link #route}.
 */
public class StandInServer {

    /** The app's API roots (okhttp/Url.java), as they appear after the setting's mapping. */
    public static final String APP_API = "/app-api.medapp.example/2.5/";
    public static final String JAVA_API = "/core-appapi.medapp.example/v2/";
    public static final String PARTNER_API = "/partner-app-api.medapp.example/1/";

    /** Business code the app reads as an expired or unknown token (AuthUtils). */
    public static final int CODE_UNAUTHORIZED = 806;

    public interface Handler {
        /** Returns the reply body: a {@link Reply} or any object, which is sent as JSON. */
        Object handle(Request request) throws IOException;
    }

    public final Store store = new Store();
    public final Gson gson = new Gson();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixRoutes = new LinkedHashMap<>();
    private HttpServer server;

    public StandInServer() {
        // each module of the backend registers its endpoints here
        UserCenterEndpoints.register(this);
        PhotosEndpoints.register(this);

        // voip
        VoipEndpoints.register(this);

        CashierEndpoints.register(this); // cashier

        // records
        RecordsEndpoints.register(this);

        // usercenter

        UpdaterEndpoints.register(this); // updater

        // dingbox
        DingBoxEndpoints.register(this);

        AccountEndpoints.register(this); // core: account

        HomeEndpoints.register(this); // core: home

        // core: doctors
    }

    /** Starts on an ephemeral port of 127.0.0.1 and returns the base URL, e.g. http://127.0.0.1:40123 */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Registers a handler for a method and a full path, e.g. route("POST", APP_API + "user/login", h). */
    public synchronized void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    /** Registers a handler for every path under a prefix, e.g. the objects of a bucket ("/bucket/"). */
    public synchronized void routePrefix(String method, String prefix, Handler handler) {
        prefixRoutes.put(method + " " + prefix, handler);
    }

    /** Like {@link #route}, but the request must carry the Token of a signed-in account. */
    public void authRoute(String method, String path, final Handler handler) {
        route(method, path, request -> request.account() == null
                ? Reply.of(CODE_UNAUTHORIZED, "登录已失效", null) : handler.handle(request));
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(this, exchange);
            Handler handler;
            String key = exchange.getRequestMethod() + " " + request.path;
            synchronized (this) {
                handler = routes.get(key);
                for (Map.Entry<String, Handler> prefix : prefixRoutes.entrySet()) {
                    if (handler == null && key.startsWith(prefix.getKey())) {
                        handler = prefix.getValue();
                    }
                }
            }
            if (handler == null) {
                send(exchange, 404, "text/plain", ("no route " + request.path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object body = handler.handle(request);
            if (body instanceof Raw) {
                Raw raw = (Raw) body;
                for (Map.Entry<String, String> header : raw.headers.entrySet()) {
                    exchange.getResponseHeaders().set(header.getKey(), header.getValue());
                }
                send(exchange, raw.status, raw.type, raw.body);
            } else if (body instanceof byte[]) {
                send(exchange, 200, "application/octet-stream", (byte[]) body);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException | IOException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** One request as the handlers see it. */
    public static class Request {
        private final StandInServer server;
        public final HttpExchange exchange;
        public final byte[] body;
        public final Map<String, String> query = new LinkedHashMap<>();
        /**
         * The path, with a proxied request (one that names its host, http://host/path, as clients
         * sent through this server as their proxy do) served as "/host/path" like a mapped URL.
         */
        public final String path;

        Request(StandInServer server, HttpExchange exchange) throws IOException {
            this.server = server;
            this.exchange = exchange;
            this.body = readAll(exchange.getRequestBody());
            java.net.URI uri = exchange.getRequestURI();
            this.path = uri.getHost() == null ? uri.getPath() : "/" + uri.getHost() + uri.getPath();
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
                }
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The JSON body as an object (empty when there is none). */
        public JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) {
                return new JsonObject();
            }
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        public String field(String name) {
            JsonElement element = json().get(name);
            return element == null || element.isJsonNull() ? null : element.getAsString();
        }

        /** The account whose token the request carries, or null. */
        public Store.Account account() {
            return server.store.accountForToken(header("Token"));
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** A reply sent as it is, for services that are not the app's JSON API (e.g. object storage). */
    public static class Raw {
        public final int status;
        public final String type;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** The app's reply envelope: code 0 is success (BaseResponse). */
    public static class Reply {
        public final int code;
        public final String msg;
        public final Object data;

        private Reply(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        public static Reply of(int code, String msg, Object data) {
            return new Reply(code, msg, data);
        }

        public static Reply ok(Object data) {
            return new Reply(0, null, data);
        }
    }
}
