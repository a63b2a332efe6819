/*
 * Replacement for the app's backend (base/ServiceApi.java and the avatar upload), which can't be had:
 * a small HTTP server on 127.0.0.1 that answers every call the app makes from stored state.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend: the HTTP API behind base/ServiceApi.java (paths under
 * toysPhone/ and toysServer/), the avatar form that main/ui/SellerCenterFragment posts to
 * toysPhone/userinfo/updatehead.spr, and the files those answers point at (images, article and
 * product pages, videos, the update apk).
 *
 * It keeps its state in memory ({@link Store}), starting from the seed file
 * stubserver/seed.json on the class path; every answer is computed from that state and what the
 * app posts changes what it later reads. Binds 127.0.0.1 only.
 *
 * Standalone (after mvn compile; port defaults to 18080):
 *   java -cp target/classes:$HOME/.m2/repository/com/google/code/gson/gson/2.7/gson-2.7.jar stubserver.StubServer [port]
 * Tests: StubServer.ensureStarted() once per class loader (port from -Dstub.port), reset() between tests.
 */
public final class StubServer {

    /** One API call: reads the request, answers with the full JSON envelope. */
    interface Api {
        JsonObject call(Store st, Req r);
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static StubServer shared;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Api> routes = new HashMap<>();
    private final String base;
    private volatile Store store;

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        UserApi.register(routes);
        ShopApi.register(routes);
        NewsApi.register(routes);
        PostApi.register(routes);
        reset();
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        StubServer s = start(port);
        System.out.println("stub server on " + s.baseUrl());
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    /**
     * Starts one server per JVM on the port in system property stub.port (default 18080). Robolectric
     * loads this class once per sandbox (e.g. per graphics mode), so the JVM-wide system properties
     * hold the running server, and a sandbox whose test starts takes the port over from another.
     */
    public static synchronized StubServer ensureStarted() {
        Object running = System.getProperties().get(StubServer.class.getName());
        if (shared == null || running != shared) {
            if (running != null) {
                try {
                    running.getClass().getMethod("stop").invoke(running);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            shared = start(Integer.getInteger("stub.port", 18080));
            System.getProperties().put(StubServer.class.getName(), shared);
        }
        return shared;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        synchronized (StubServer.class) {
            if (shared == this) shared = null;
            System.getProperties().remove(StubServer.class.getName(), this);
        }
    }

    /** Drops everything the app posted and reloads the seed. */
    public void reset() {
        store = Store.load(base);
    }

    /** For tests that page: adds n plain articles "title 1".."title n" (newest last) to a top-level channel. */
    public void addArticles(long channel, String title, int n) {
        Store st = store;
        synchronized (st) {
            long id = 0;
            for (Store.News old : st.news) id = Math.max(id, old.Id);
            for (int i = 1; i <= n; i++) {
                Store.News news = new Store.News();
                news.Id = ++id;
                news.channel = channel;
                news.title = title + " " + i;
                news.source = "找玩具网";
                news.crtime = Store.now();
                st.news.add(news);
            }
        }
    }

    /** For tests that need more channels: adds a top-level channel outside the defaults (arr2). */
    public void addChannel(long id, String type) {
        Store st = store;
        synchronized (st) {
            Store.Channel channel = new Store.Channel();
            channel.Id = id;
            channel.type = type;
            st.channels.add(channel);
        }
    }

    /** "http://127.0.0.1:port/", the prefix of every URL the server hands out. */
    public String baseUrl() {
        return base;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    // region HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
            while (path.startsWith("/")) path = path.substring(1);
            Api api = routes.get(path);
            if (api != null) {
                Req r = new Req(ex);
                Store st = store;
                JsonObject answer;
                synchronized (st) {
                    answer = api.call(st, r);
                }
                send(ex, 200, "application/json;charset=utf-8",
                        GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Store st = store;
            Media.File file;
            synchronized (st) {
                file = Media.serve(st, path);
            }
            if (file != null) {
                send(ex, 200, file.type, file.bytes);
            } else {
                send(ex, 404, "application/json;charset=utf-8",
                        GSON.toJson(fail("404", "没有这个地址")).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=utf-8",
                    GSON.toJson(fail("500", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** Envelope {"result":{"code":"200","detail":"成功"},"data":data}. */
    static JsonObject ok(JsonElement data) {
        JsonObject o = result("200", "成功");
        o.add("data", data);
        return o;
    }

    /** Refusal: same envelope, data null. The detail text carries no digits (callers grep "200"). */
    static JsonObject fail(String code, String detail) {
        JsonObject o = result(code, detail);
        o.add("data", null);
        return o;
    }

    private static JsonObject result(String code, String detail) {
        JsonObject res = new JsonObject();
        res.addProperty("code", code);
        res.addProperty("detail", detail);
        JsonObject o = new JsonObject();
        o.add("result", res);
        return o;
    }

    /**
     * A request: query and urlencoded form parameters in one map; a JSON body's top-level values
     * are added to the map too (and kept whole in {@link #json}); a multipart body's file part
     * goes to {@link #parts}.
     */
    static final class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> parts = new HashMap<>();
        final Map<String, String> partNames = new HashMap<>();
        JsonObject json;

        Req(HttpExchange ex) throws IOException {
            parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            type = type == null ? "" : type.toLowerCase();
            if (body.length == 0) return;
            if (type.contains("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.UTF_8));
            } else if (type.contains("json")) {
                JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (e.isJsonObject()) {
                    json = e.getAsJsonObject();
                    for (Map.Entry<String, JsonElement> m : json.entrySet()) {
                        if (m.getValue().isJsonPrimitive()) {
                            params.put(m.getKey(), m.getValue().getAsString());
                        }
                    }
                }
            } else if (type.contains("multipart/")) {
                Multipart.parse(body, type, this);
            }
        }

        private void parseQuery(String q) throws IOException {
            if (q == null || q.isEmpty()) return;
            for (String pair : q.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(k, v);
            }
        }

        /** The parameter, "" when absent. */
        String s(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        long l(String key) {
            try {
                return (long) Double.parseDouble(s(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String key) {
            return (int) l(key);
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Minimal multipart/form-data reader: keeps each part's bytes and file name by part name. */
    static final class Multipart {
        static void parse(byte[] body, String contentType, Req r) {
            int b = contentType.indexOf("boundary=");
            if (b < 0) return;
            String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int next = indexOf(body, delim, headEnd + 4);
                if (next < 0) break;
                int end = next - 2; // CRLF before the delimiter
                byte[] content = new byte[Math.max(0, end - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, content, 0, content.length);
                String name = attr(head, "name");
                if (name != null) {
                    r.parts.put(name, content);
                    String file = attr(head, "filename");
                    if (file != null) r.partNames.put(name, file);
                    else r.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attr(String head, String key) {
            int i = head.indexOf(" " + key + "=\"");
            if (i < 0) i = head.indexOf(";" + key + "=\"");
            if (i < 0) return null;
            int s = i + key.length() + 3;
            int e = head.indexOf('"', s);
            return e < 0 ? null : head.substring(s, e);
        }

        private static int indexOf(byte[] data, byte[] pat, int from) {
            outer:
            for (int i = Math.max(0, from); i <= data.length - pat.length; i++) {
                for (int j = 0; j < pat.length; j++) {
                    if (data[i + j] != pat[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }

    // endregion
}
