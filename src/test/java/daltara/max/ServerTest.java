package daltara.max;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import daltara.max.apiadapter.EnviApi;

import envista.server.EnvistaServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import java.util.function.BooleanSupplier;

/** Runs the API server stand-in on a free loopback port and points the API layer at it. */
public abstract class ServerTest {
    protected static EnvistaServer server;

    @BeforeClass
    public static void startServer() {
        server = EnvistaServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** The app set the API up at its start (ApplicationMy); only the port is this test's. */
    @Before
    public void pointApiAtServer() {
        EnviApi.setApiEndpoint("http://127.0.0.1:" + server.port());
    }

    /** Runs the main looper until the condition holds (callbacks of the API layer arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for a while, for replies that show nothing new to wait for. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() >= end);
    }
}
