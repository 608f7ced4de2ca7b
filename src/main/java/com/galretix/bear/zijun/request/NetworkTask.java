package com.galretix.bear.zijun.request;

import java.io.InputStream;
import java.util.Map;

/**
 * A request that TaskDispatcher runs in the background; it then tells its listener its state: 200 for a
 * successful (2xx) answer, the HTTP code for any other, CANCELLED, or NETWORK_ERROR / ERROR with getException().
 */
public interface NetworkTask extends Runnable {

    int CANCELLED = -2;
    int NETWORK_ERROR = -3;
    int ERROR = -4;

    void setListener(TaskListener listener);

    UrlRequest getRequest();

    Map getResponseHeaders();

    InputStream getStream();

    int getState();

    Exception getException();

    void cancel();

    /** Makes a cancelled or finished task ready to be dispatched again. */
    void reset();
}
