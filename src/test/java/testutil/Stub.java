package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;

import stubserver.StubServer;

/** Starts the stub server for a test and reads what it kept, over HTTP. */
public final class Stub {
    public static final String URL = "http://127.0.0.1:" + StubServer.DEFAULT_PORT;

    /** Starts the server (or uses the one already on the port) and forgets what it kept. */
    public static void start() throws Exception {
        StubServer.start(StubServer.DEFAULT_PORT);
        // The server may already be running from an earlier test on the same port, so clearing it
        // keeps one test from seeing another's records.
        call("/_clear");
    }

    public static String call(String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(URL + pathAndQuery).openConnection();
        // HttpURLConnection throws from getInputStream on a status of 400 or more, so error bodies
        // are read from the error stream and returned as text.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }

    public static JSONArray records(String path) throws Exception {
        return new JSONArray(call("/_records?path=" + path));
    }

    /** Runs the main looper until cond holds; fails after 10 s. */
    public static void idleUntil(BooleanSupplier cond) throws InterruptedException {
        // The 10000 ms deadline is wall time, while idle() runs looper time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Posted callbacks run before the check so that cond can see their effects.
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(20);
        }
    }

    /** Waits until the server has kept count records at path and returns them. */
    public static JSONArray awaitRecords(String path, int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        JSONArray got;
        // count is a minimum, so more records than count can come back.
        while ((got = records(path)).length() < count) {
            if (System.currentTimeMillis() > end) throw new AssertionError("server kept " + got);
            // Main-thread work that sends the awaited requests only runs when the looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return got;
    }
}
