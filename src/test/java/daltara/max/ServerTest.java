package daltara.max;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import daltara.max.apiadapter.EnviApi;
import daltara.max.apiadapter.data.EnvistaDataManager;
import daltara.max.apiadapter.security.AuthHeader;

import envista.server.EnvistaServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;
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

    @Before
    public void pointApiAtServer() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
        EnviApi.init("http://127.0.0.1:" + server.port(), new AuthHeader("kent", "kent2024"), "Envista", "Kent", 8760, 60, 180, -1);
        EnvistaDataManager.getInstance().setContext(RuntimeEnvironment.getApplication());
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
}
