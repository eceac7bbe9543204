package com.ralrazo.yyshow;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/** An HTTP server on a free local port for tests: keeps each request ("METHOD rawUri\nbody") and answers reply(request). */
public class LocalServer {
    /**
     * Requests are appended on the server's handler thread and read on the test thread, which is
     * why this is a copy-on-write list.
     */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public LocalServer(Function<String, String> reply) throws Exception {
        // Port 0 lets the system choose a free port, and url() reads the chosen port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) >= 0; ) body.write(b);
            // A request with no query has a null raw query, so its recorded line reads "?null".
            String request = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath() + "?"
                    + exchange.getRequestURI().getRawQuery() + "\n" + body.toString("UTF-8");
            requests.add(request);
            // The request is recorded before the reply is computed, so it is kept even if reply
            // throws.
            byte[] out = reply.apply(request).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        // stop(0) closes at once, without waiting for exchanges in progress.
        server.stop(0);
    }
}
