package com.galretix.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A stand-in for the servers the SDK talks to, not a rebuilt service. It listens on this machine only; the JVM's
 * http.proxyHost / http.proxyPort bring the SDK's requests here whatever host their address names, and it answers
 * by the request's path and parameters: files from stubs/data by their name. It records every request it gets.
 * Start it alone with: java stubs/java/com/galretix/stubs/StubServer.java 8089
 */
public class StubServer {

    /** Every request's address, in the order they came. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final File data;
    private final HttpServer server;

    public StubServer(int port, File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String address = exchange.getRequestURI().toString();
        requests.add(address);
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
        // ziyan: an ad's detail (by id) from ads.jsonl, with the ads whose package isn't excluded as its items.
        if (path.endsWith("/detail")) {
            String detail = null;
            List<String> items = new ArrayList<>();
            String exclude = "," + query.getOrDefault("exclude", "");
            for (String ad : Files.readAllLines(new File(data, "ads.jsonl").toPath())) {
                java.util.regex.Matcher pkg = java.util.regex.Pattern.compile("\"packageName\":\"([^\"]*)\"").matcher(ad);
                if (ad.startsWith("{\"id\":" + query.get("id") + ",")) {
                    detail = ad;
                } else if (pkg.find() && !exclude.contains("," + pkg.group(1) + ",")) {
                    items.add(ad);
                }
            }
            if (detail != null) {
                String body = detail.substring(0, detail.lastIndexOf('}')) + ",\"items\":[" + String.join(",", items) + "]}";
                send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        File file = new File(data, path.substring(path.lastIndexOf('/') + 1));
        // xiao: the ad lists come from <name>.json; show and click reports are answered; the offers server is
        // told apart by its parameters alone: a points change, or a stat that brings an offer's points.
        if (path.contains("/app/advertise/")) {
            file = new File(data, file.getName() + ".json");
        } else if (path.endsWith("/s.php")) {
            send(exchange, 200, ("{\"error\":0,\"aid\":\"" + query.get("aid") + "\"}").getBytes(StandardCharsets.UTF_8));
            return;
        } else if (path.endsWith("/c.php")) {
            send(exchange, 200, ("<html><body><a href=\"" + query.get("url") + "\">ad " + query.get("aid") + "</a></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        } else if (query.containsKey("delta_point")) {
            send(exchange, 200, changePoints(query.get("idKey") + "/" + query.get("appKey"), Integer.parseInt(query.get("delta_point"))).getBytes(StandardCharsets.UTF_8));
            return;
        } else if (query.containsKey("device_id") && query.containsKey("gid")) {
            send(exchange, 200, changePoints(query.get("cid") + "/" + query.get("appid"), OFFER_POINTS).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, ("no stand-in for " + path + " " + query).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Points a finished offer brings (the stand-in's own rule). */
    static final int OFFER_POINTS = 10;
    /** Points balances per idKey/appKey pair. */
    private final Map<String, Integer> balances = new java.util.HashMap<>();

    /** Moves a key pair's balance by delta; a balance that would go below zero is refused with error 2. */
    private synchronized String changePoints(String keys, int delta) {
        int balance = balances.getOrDefault(keys, 0);
        if (balance + delta < 0) {
            return "{\"error\":2,\"delta_points\":0,\"remain_points\":" + balance + "}";
        }
        balances.put(keys, balance + delta);
        return "{\"error\":0,\"delta_points\":" + delta + ",\"remain_points\":" + (balance + delta) + "}";
    }

    static Map<String, String> parameters(String rawQuery) {
        Map<String, String> result = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                result.put(java.net.URLDecoder.decode(key, StandardCharsets.UTF_8), java.net.URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer stub = new StubServer(port, new File("stubs/data"));
        System.out.println("stand-in listening on 127.0.0.1:" + stub.port() + "; run the SDK with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + stub.port());
    }
}
