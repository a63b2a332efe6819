package cn.com.pelveno.administrator.myapplication;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app tests: the replacement backend runs in this JVM (the app's base URL points at it
 * through surefire's app.baseUrl) and is reset to its seed data before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;

    private HttpServer failing;

    @Before
    public void startServer() {
        server = StubServer.ensureStarted();
        server.reset();
    }

    @After
    public void stopFailing() {
        if (failing != null) failing.stop(0);
    }

    /**
     * Takes the backend off its port. With status 0 nothing listens there (every call fails at the
     * network); else a server there answers every call with that status and body (the next test
     * starts the backend again).
     */
    protected void backendFails(int status, String body) throws IOException {
        int port = server.port();
        server.stop();
        if (status != 0) failing = serve(port, ex -> reply(ex, status, body));
    }

    /**
     * Takes the backend's place once backendFails(0, "") freed its port: a call whose path ends with a
     * key of the map (read at each call) gets HTTP 200 and that body, any other HTTP 500. Stopped, it
     * leaves nothing listening; stop it before the test ends.
     */
    protected static HttpServer answering(Map<String, String> bodies) throws IOException {
        return serve(Integer.getInteger("stub.port", 18080), ex -> {
            String body = null;
            for (Map.Entry<String, String> e : bodies.entrySet()) {
                if (ex.getRequestURI().getPath().endsWith(e.getKey())) body = e.getValue();
            }
            reply(ex, body == null ? 500 : 200, body == null ? "" : body);
        });
    }

    private static HttpServer serve(int port, HttpHandler handler) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", handler);
        s.start();
        return s;
    }

    /** Answers with the status and body; an empty body is sent as none. */
    private static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Runs the main looper, moving its clock on 100 ms a round so delayed posts fall due, until the
     * condition holds (network answers arrive on the main looper), at most 15 s of real time.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            advance(100);
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Moves the main looper's clock on, running the posted work that falls due. */
    protected static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }
}
