package com.galretix.bear.zijun.request;

import java.util.LinkedHashMap;
import java.util.Map;

/** An address and the headers to send with it. */
public class UrlRequest {

    private final String url;
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    public UrlRequest(String url) {
        this.url = url;
    }

    public void putHeader(String name, String value) {
        headers.put(name, value);
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
