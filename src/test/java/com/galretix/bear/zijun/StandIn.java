package com.galretix.bear.zijun;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galretix.bear.zijun.download.DownloadManager;
import com.galretix.stubs.StubServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * The stubs/ server for a zijun test, with the JVM's proxy pointed at it and a download manager not yet started,
 * and a wait for background work.
 */
public class StandIn extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Throwable {
        forget(DownloadManager.class);
        server = new StubServer(0, new File("stubs/data"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @Override
    protected void after() {
        server.stop();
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
