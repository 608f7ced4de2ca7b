package com.galretix.bear.ziyan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galretix.stubs.StubServer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.util.function.BooleanSupplier;

/** The stand-in server for a ziyan test, reached through the JVM's proxy setting, and a wait for its answers. */
final class StandIn extends ExternalResource {

    StubServer stub;

    @Override
    protected void before() throws Throwable {
        stub = new StubServer(0, new File("stubs/data"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.port()));
    }

    @Override
    protected void after() {
        stub.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Lets background work finish and its results reach the main thread, for up to five seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
