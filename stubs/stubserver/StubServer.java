package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's server, which has no public copy: a small HTTP server on 127.0.0.1.
 * It answers each endpoint that a job calls from the request and a small in-memory state, in the
 * JSON shape that the app's parsers read. The app reaches it through one setting, the system
 * property {@value #SERVER_PROPERTY}, which {@link #start()} sets to this server's address.
 * Requests keep their path; the host that the app asked for comes in the header X-Original-Host.
 */
public class StubServer {

    public static final String SERVER_PROPERTY = "qsbk.server";

    /** One endpoint: answers a request with the object that is sent back as JSON. */
    public interface Endpoint {
        Object answer(Request request) throws Exception;
    }

    /** What the app sent: method, host, path, and the query and form fields together. */
    public static class Request {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public byte[] body;
        public Map<String, String> headers = new HashMap<>();

        public String get(String name) {
            return params.get(name);
        }
    }

    /** An answer sent as these bytes with this content type, instead of as JSON. */
    public static final class Binary {
        final byte[] data;
        final String contentType;

        private Binary(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }

        public static Binary of(byte[] data, String contentType) {
            return new Binary(data, contentType);
        }
    }

    /** The table of endpoints by path, or by host and path where two hosts share a path; each part adds the endpoints its jobs call. */
    private static final Map<String, Endpoint> ENDPOINTS = new HashMap<>();
    private static HttpServer sServer;

    public static void register(String path, Endpoint endpoint) {
        ENDPOINTS.put(path, endpoint);
    }

    /** Starts the server once, on a free port, and points the app at it. */
    public static synchronized String start() throws IOException {
        if (sServer == null) {
            BaseEndpoints.register();
            MeEndpoints.register();
            sServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            sServer.createContext("/", StubServer::handle);
            ArticleEndpoints.register();
            CircleEndpoints.register();
            ImEndpoints.register();
            sServer.start();
            PayEndpoints.register();
            CoreEndpoints.register();
            AdEndpoints.register();
            LiveEndpoints.register();
            OvoEndpoints.register();
            LiveSideEndpoints.register();
            LivePkAudioEndpoints.register();
        }
        String address = "http://127.0.0.1:" + sServer.getAddress().getPort();
        System.setProperty(SERVER_PROPERTY, address);
        return address;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Request request = new Request();
        request.method = exchange.getRequestMethod();
        request.host = exchange.getRequestHeaders().getFirst("X-Original-Host");
        request.path = exchange.getRequestURI().getPath();
        exchange.getRequestHeaders().forEach((k, v) -> request.headers.put(k.toLowerCase(), v.get(0)));
        parse(exchange.getRequestURI().getRawQuery(), request.params);
        request.body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(request.body, StandardCharsets.UTF_8), request.params);
        }
        int status = 200;
        String json;
        Binary binary = null;
        Endpoint endpoint = ENDPOINTS.get(request.host + request.path);
        if (endpoint == null) {
            endpoint = ENDPOINTS.get(request.path);
        }
        if (endpoint == null) {
            endpoint = byPattern(request.path);
        }
        try {
            if (endpoint == null) {
                status = 404;
                json = "{\"err\":404,\"err_msg\":\"no endpoint " + request.path + "\"}";
            } else {
                Object answer = endpoint.answer(request);
                binary = answer instanceof Binary ? (Binary) answer : null;
                json = answer instanceof String || binary != null ? String.valueOf(answer) : new Gson().toJson(answer);
            }
        } catch (Exception e) {
            status = 500;
            json = "{\"err\":500,\"err_msg\":\"" + e + "\"}";
        }
        byte[] bytes = binary != null ? binary.data : json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", binary != null ? binary.contentType : "application/json; charset=utf-8");
        String range = request.headers.get("range");
        if (binary != null && status == 200 && range != null && range.matches("bytes=\\d+-\\d*")) {
            // Files are served as a CDN does: a byte range comes back as 206 with its Content-Range.
            String[] ends = range.substring(6).split("-", -1);
            int from = Integer.parseInt(ends[0]);
            int to = ends[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(ends[1]), bytes.length - 1);
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            bytes = java.util.Arrays.copyOfRange(bytes, from, to + 1);
            status = 206;
        }
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A path registered with %s or %d in place of a segment, like the app's URL templates, answers
     * every path that has any one segment there.
     */
    private static Endpoint byPattern(String path) {
        for (Map.Entry<String, Endpoint> entry : ENDPOINTS.entrySet()) {
            String key = entry.getKey();
            if (key.contains("%") && path.matches(java.util.regex.Pattern.quote(key)
                    .replace("%s", "\\E[^/]+\\Q").replace("%d", "\\E[^/]+\\Q"))) {
                return entry.getValue();
            }
        }
        return null;
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
