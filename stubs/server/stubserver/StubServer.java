// Stands in for the app's backend: one local HTTP server for both hosts, on an in-memory store seeded from a JSON file.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

public class StubServer {

    public interface Handler {
        Object handle(Request req) throws Exception;
    }

    /** Thrown by a handler to answer {"code":code,"msg":msg,"data":null}. */
    public static class ApiError extends RuntimeException {
        public final String code;

        public ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A handler's answer written as is, without the envelope (files, raw upload answers). */
    public static class Raw {
        public final String contentType;
        public final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    public static class UploadedFile {
        public String fileName;
        public String contentType;
        public byte[] bytes;
    }

    public static class Request {
        public String method;
        public String path;
        /** Query parameters, path variables and body fields merged; the body wins. */
        public JsonObject params = new JsonObject();
        /** The parsed JSON body (object or array), or null. */
        public JsonElement body;
        public String token;
        public Long userId;
        public JsonObject user;
        public UploadedFile file;

        public String str(String name) {
            JsonElement e = params.get(name);
            if (e == null || e.isJsonNull()) return null;
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        public Long lng(String name) {
            String s = str(name);
            return s == null || s.isEmpty() ? null : Long.valueOf(s.trim());
        }

        public Integer integer(String name) {
            String s = str(name);
            return s == null || s.isEmpty() ? null : Integer.valueOf(s.trim());
        }
    }

    /** The in-memory data: a JsonObject of collections, copied from the seed. */
    public static class Store {
        public final JsonObject data;

        Store(JsonObject seed) {
            data = seed.deepCopy();
        }

        public synchronized JsonArray list(String collection) {
            if (!data.has(collection) || !data.get(collection).isJsonArray()) data.add(collection, new JsonArray());
            return data.getAsJsonArray(collection);
        }

        public synchronized JsonObject find(String collection, String field, String value) {
            if (value == null) return null;
            for (JsonElement e : list(collection)) {
                JsonElement f = e.getAsJsonObject().get(field);
                if (f != null && !f.isJsonNull() && value.equals(f.getAsString())) return e.getAsJsonObject();
            }
            return null;
        }

        public synchronized JsonObject findById(String collection, long id) {
            return find(collection, "id", String.valueOf(id));
        }

        /** Adds the record, giving it the next id when it has none. */
        public synchronized JsonObject insert(String collection, JsonObject record) {
            if (!record.has("id")) {
                long max = 0;
                for (JsonElement e : list(collection)) {
                    JsonElement id = e.getAsJsonObject().get("id");
                    if (id != null && !id.isJsonNull()) max = Math.max(max, id.getAsLong());
                }
                record.addProperty("id", max + 1);
            }
            list(collection).add(record);
            return record;
        }

        private JsonObject tokens() {
            if (!data.has("tokens")) data.add("tokens", new JsonObject());
            return data.getAsJsonObject("tokens");
        }

        public synchronized String issueToken(long userId) {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens().addProperty(token, userId);
            return token;
        }

        public synchronized Long userIdForToken(String token) {
            if (token == null || token.isEmpty()) return null;
            JsonElement id = tokens().get(token);
            return id == null || id.isJsonNull() ? null : id.getAsLong();
        }

        public synchronized JsonObject user(long userId) {
            return findById("users", userId);
        }
    }

    private static final String SUCCESS = "00000";

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<String[]> patterns = new ArrayList<>();
    private final Set<String> publicPaths = new HashSet<>();
    private HttpServer http;
    public final Store store;

    private StubServer(JsonObject seed) {
        store = new Store(seed);
    }

    public static StubServer start(int port, String seedPath) throws IOException {
        String seedText = new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8);
        StubServer server = new StubServer(JsonParser.parseString(seedText).getAsJsonObject());
        TextTemplateEndpoints.register(server);
        UserEndpoints.register(server);
        PayEndpoints.register(server);
        MealSelectionEndpoints.register(server);
        MsgEndpoints.register(server);
        AccompanyEndpoints.register(server);
        UploadEndpoints.register(server);
        LeaveEndpoints.register(server);
        OrderEndpoints.register(server);
        FeedbackEndpoints.register(server);
        BalanceEndpoints.register(server);
        OtherEndpoints.register(server);
        PackageEndpoints.register(server);

        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        String seed = args.length > 1 ? args[1] : "stubs/server/seed.json";
        StubServer server = start(port, seed);
        System.out.println("stub server on http://127.0.0.1:" + server.getPort());
        new CountDownLatch(1).await();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Registers a handler; a path segment written {name} matches any value and lands in params. */
    public void route(String method, String path, Handler handler) {
        if (path.contains("{")) {
            patterns.add(new String[]{method.toUpperCase(), path});
        }
        routes.put(method.toUpperCase() + " " + path, handler);
    }

    /** A path that needs no token (paths containing "/ua/" never do). */
    public void publicPath(String path) {
        publicPaths.add(path);
    }

    private void serve(HttpExchange ex) throws IOException {
        Object data;
        String code = SUCCESS;
        String msg = "成功";
        try {
            data = dispatch(ex);
        } catch (ApiError e) {
            code = e.code;
            msg = e.getMessage();
            data = null;
        } catch (Exception e) {
            e.printStackTrace();
            code = "A00005";
            msg = "服务器异常: " + e;
            data = null;
        }

        byte[] out;
        String type;
        if (data instanceof Raw) {
            out = ((Raw) data).bytes;
            type = ((Raw) data).contentType;
        } else {
            JsonObject envelope = new JsonObject();
            envelope.addProperty("code", code);
            envelope.addProperty("msg", msg);
            envelope.add("data", data == null ? JsonNull.INSTANCE : gson.toJsonTree(data));
            out = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
            type = "application/json;charset=UTF-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object dispatch(HttpExchange ex) throws Exception {
        Request req = new Request();
        req.method = ex.getRequestMethod().toUpperCase();
        // The request target as sent: "//path" would otherwise be read as an authority.
        String target = ex.getRequestURI().toString();
        int q = target.indexOf('?');
        String query = q < 0 ? null : target.substring(q + 1);
        req.path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");

        Handler handler = routes.get(req.method + " " + req.path);
        if (handler == null) {
            for (String[] p : patterns) {
                if (p[0].equals(req.method) && matchPattern(p[1], req.path, req.params)) {
                    handler = routes.get(p[0] + " " + p[1]);
                    break;
                }
            }
        }
        if (handler == null) throw new ApiError("A00001", "接口不存在");

        String auth = ex.getRequestHeaders().getFirst("Authorization");
        req.token = auth == null ? null : auth.trim();
        req.userId = store.userIdForToken(req.token);
        req.user = req.userId == null ? null : store.user(req.userId);
        if (req.userId == null && !req.path.contains("/ua/") && !publicPaths.contains(req.path)) {
            throw new ApiError("A00004", "登录状态已过期，请重新登录");
        }

        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                req.params.addProperty(decode(key), decode(value));
            }
        }

        byte[] body = readAll(ex.getRequestBody());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/form-data")) {
            readMultipart(contentType, body, req);
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) {
                try {
                    req.body = JsonParser.parseString(text);
                } catch (RuntimeException e) {
                    throw new ApiError("A00002", "请求体不是 JSON");
                }
                if (req.body.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : req.body.getAsJsonObject().entrySet()) {
                        req.params.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        return handler.handle(req);
    }

    private static boolean matchPattern(String pattern, String path, JsonObject params) {
        String[] ps = pattern.split("/");
        String[] xs = path.split("/");
        if (ps.length != xs.length) return false;
        JsonObject vars = new JsonObject();
        for (int i = 0; i < ps.length; i++) {
            if (ps[i].startsWith("{") && ps[i].endsWith("}")) {
                vars.addProperty(ps[i].substring(1, ps[i].length() - 1), decode(xs[i]));
            } else if (!ps[i].equals(xs[i])) {
                return false;
            }
        }
        for (Map.Entry<String, JsonElement> e : vars.entrySet()) params.add(e.getKey(), e.getValue());
        return true;
    }

    /**
     * Percent-decodes leniently: '+' stays '+' (the app encodes a space as %20) and a '%' that
     * starts no escape stays as it is.
     */
    static String decode(String s) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
                bytes.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c < 0x80) {
                bytes.write(c);
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                bytes.write(b, 0, b.length);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Text fields go to params, the part named "file" to req.file. */
    private static void readMultipart(String contentType, byte[] body, Request req) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) throw new ApiError("A00002", "缺少 boundary");
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // Latin-1 maps each byte to one char, so the parts can be cut as text and turned back into bytes.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            if (name == null) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if ("file".equals(name)) {
                UploadedFile file = new UploadedFile();
                file.fileName = fileName == null ? null : new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                file.bytes = bytes;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) file.contentType = line.substring(13).trim();
                }
                req.file = file;
            } else {
                req.params.add(name, new JsonPrimitive(new String(bytes, StandardCharsets.UTF_8)));
            }
        }
    }

    private static String headerParam(String head, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
