package com.galretix.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * The stubs/ server for a test, with the JVM's proxy pointed at it, a wait for background work, and singletons
 * forgotten as a new start of the app does.
 */
public class StandIn extends ExternalResource {

    public StubServer server;
    private final Class<?>[] singletons;

    /** The singletons named are forgotten before each test. */
    public StandIn(Class<?>... singletons) {
        this.singletons = singletons;
    }

    @Override
    protected void before() throws Throwable {
        for (Class<?> type : singletons) {
            forget(type);
        }
        server = new StubServer(0, new File("stubs/data"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs the main looper until the condition holds, for up to five seconds. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    /** Forgets a singleton, as a new start of the app does. */
    public static void forget(Class<?> type) throws ReflectiveOperationException {
        java.lang.reflect.Field field = type.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }
}
