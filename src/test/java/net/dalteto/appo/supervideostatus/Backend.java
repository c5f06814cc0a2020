/*
 * Shared test helper that keeps a single BackendServer on port 8089 for the whole JVM and can swap
 * it for a server that fails every request. Call order matters: start once per test class;
 * answerEveryRequestWith stops the server and binds a failing one on the same port; restart stops
 * the failing one and starts a freshly seeded BackendServer. Callers put restart in finally. await
 * polls a condition while idling the main looper, so answers posted there get handled. answered
 * only waits for the HTTP calls to end and leaves their callbacks queued.
 */
package net.dalteto.appo.supervideostatus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import server.BackendServer;

/**
 * Starts the backend stand-in once at the address the app's api_url names, and waits for the
 * app's asynchronous answers on the main looper.
 */
public final class Backend {
    private static boolean started;
    private static BackendServer server;
    /**
     * Set only between answerEveryRequestWith and the next restart.
     */
    private static HttpServer failing;

    public static void start() throws Exception {
        if (!started) {
            try {
                server = BackendServer.start(8089);
            } catch (BindException alreadyRunning) {
                // a sandbox loaded earlier in this JVM started it
            }
            started = true;
        }
    }

    /** Takes the backend down; restart() brings back a freshly seeded one. */
    public static void stop() {
        server.stop();
    }

    public static void restart() throws Exception {
        // The failing server must release port 8089 before a new BackendServer can bind it.
        if (failing != null) {
            failing.stop(0);
            failing = null;
        }
        server = BackendServer.start(8089);
    }

    /** Puts in the stand-in's place a server that answers every request with this HTTP status and no body. */
    public static void answerEveryRequestWith(int status) throws Exception {
        stop();
        // Binds the same loopback port so the app's requests reach this server unchanged.
        failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8089), 0);
        failing.createContext("/", exchange -> {
            // A length of -1 tells HttpServer the response has no body.
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        failing.start();
    }

    /** The push token the stand-in holds for a user, read from its state. */
    static String pushToken(int user) {
        try {
            // Calls the server's private user(int) and reads its push_token field by reflection;
            // any reflection failure becomes an AssertionError so the test fails.
            Method find = BackendServer.class.getDeclaredMethod("user", int.class);
            find.setAccessible(true);
            Object found = find.invoke(server, user);
            Field token = found.getClass().getDeclaredField("push_token");
            token.setAccessible(true);
            return (String) token.get(found);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds, stopping early once the condition
        // holds.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Runs the main-thread work that answers have posted, such as Retrofit callbacks and
            // view updates.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a condition that never held fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Waits until none of a Retrofit's requests is running, without handling their answers. */
    public static void answered(Retrofit retrofit) throws InterruptedException {
        // Polls OkHttp's in-flight call count without idling the looper, so finished calls leave
        // their callbacks waiting for the next idle.
        while (((OkHttpClient) retrofit.callFactory()).dispatcher().runningCallsCount() > 0) {
            Thread.sleep(10);
        }
    }
}
