package com.galretix.bear.xiao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galretix.stubs.StubServer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** The stand-in that the xiao tests share, and waits for the SDK's background work. */
public class StandIn {
    private static StubServer stub;

    /** Starts the stand-in once, points the SDK's HttpURLConnection at it and forgets earlier requests. */
    public static StubServer start() throws IOException {
        if (stub == null) {
            stub = new StubServer(0, new File("stubs/data"));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + stub.port());
        stub.requests.clear();
        return stub;
    }

    public static int requests(String part) {
        int n = 0;
        for (String r : new ArrayList<>(stub.requests)) {
            n += r.contains(part) ? 1 : 0;
        }
        return n;
    }

    /** Runs the main looper until done holds, or five seconds pass. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        com.galretix.stubs.StandIn.waitFor(done);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
