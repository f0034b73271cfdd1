/*
 * Stand-in for the outside servers the app talks to (theme store, magazine, wallpaper, upgrade):
 * one HTTP server on this machine, reached through the JVM's http.proxyHost/http.proxyPort, so no
 * run calls the hosts or the fixed IP addresses that the code names. Each server the app reads is
 * a Route registered under "host[:port]/path"; it computes its answer from the request and the data
 * that the run gives it.
 */
package com.example.vivotest.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StubServer {

    /** The request as the outside server sees it. */
    public static final class Request {
        public final String host;
        public final String path;
        public final Map<String, String> query;

        Request(String host, String path, Map<String, String> query) {
            this.host = host;
            this.path = path;
            this.query = query;
        }

        public String param(String name, String def) {
            String value = query.get(name);
            return value == null ? def : value;
        }
    }

    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response notFound() {
            return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Route {
        Response answer(Request request) throws IOException;
    }

    private static StubServer running;

    private final HttpServer server;
    private final Map<String, Route> routes = new LinkedHashMap<>();

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once per JVM and points the JVM's HTTP proxy at it. */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.server.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        return running;
    }

    /** Registers (or replaces) the route for requests whose "host[:port]/path" starts with prefix. */
    public synchronized StubServer on(String prefix, Route route) {
        routes.put(prefix, route);
        return this;
    }

    public synchronized void clear() {
        routes.clear();
    }

    private synchronized Route find(String key) {
        Route best = null;
        int bestLength = -1;
        for (Map.Entry<String, Route> entry : routes.entrySet()) {
            if (key.startsWith(entry.getKey()) && entry.getKey().length() > bestLength) {
                best = entry.getValue();
                bestLength = entry.getKey().length();
            }
        }
        return best;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getAuthority() : exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.endsWith(":80")) {
            host = host.substring(0, host.length() - 3);
        }
        String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
        Request request = new Request(host, path, parseQuery(uri.getRawQuery()));
        Route route = find(host + path);
        Response response;
        try {
            response = route == null ? Response.notFound() : route.answer(request);
        } catch (RuntimeException | IOException e) {
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    public static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }
}
