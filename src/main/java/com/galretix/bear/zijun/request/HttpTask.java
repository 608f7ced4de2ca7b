package com.galretix.bear.zijun.request;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A NetworkTask through HttpURLConnection. */
public class HttpTask implements NetworkTask {

    private final UrlRequest request;
    private TaskListener listener;
    private volatile boolean cancelled;
    private HttpURLConnection connection;
    private Map<String, String> responseHeaders;
    private InputStream stream;
    private int state;
    private Exception exception;

    public HttpTask(Context context, UrlRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            responseHeaders = new HashMap<String, String>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    responseHeaders.put(header.getKey(), header.getValue().get(0));
                }
            }
            if (code / 100 == 2) {
                stream = connection.getInputStream();
                state = HttpURLConnection.HTTP_OK;
            } else {
                state = code;
            }
        } catch (IOException e) {
            exception = e;
            state = NETWORK_ERROR;
        } catch (RuntimeException e) {
            exception = e;
            state = ERROR;
        }
        if (cancelled) {
            state = CANCELLED;
        }
        if (listener != null) {
            listener.onResponse(this, state);
        }
    }

    @Override
    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    @Override
    public UrlRequest getRequest() {
        return request;
    }

    @Override
    public Map getResponseHeaders() {
        return responseHeaders;
    }

    @Override
    public InputStream getStream() {
        return stream;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    @Override
    public void cancel() {
        cancelled = true;
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void reset() {
        cancelled = false;
        connection = null;
        responseHeaders = null;
        stream = null;
        state = 0;
        exception = null;
    }
}
