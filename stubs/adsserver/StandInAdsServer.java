// Stand-in for the ads server of the "more apps" list: a small JDK-only HTTP server for this machine.
// It answers POST /Our_Adds_Module/Web_Service/Get_Adds.php (multipart part "pkg") with the JSON answer
// ({"Success": ..., "Responce": [...]}) read from the file it is given, and a JSON {"message": ...} with an
// error status when the request or the file is wrong. GET /icons/<name> answers the PNG of that name from the
// folder icons/ beside that file, or 404.
// Start: java stubs/adsserver/StandInAdsServer.java stubs/adsserver/ads.json [port, default 8765]
package adsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StandInAdsServer {

    public static final String PATH = "/Our_Adds_Module/Web_Service/Get_Adds.php";

    public static void main(String[] args) throws IOException {
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        start(Paths.get(args[0]), port);
        System.out.println("Stand-in ads server on http://127.0.0.1:" + port + PATH);
    }

    public static HttpServer start(final Path answerFile, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, exchange -> answer(exchange, answerFile));
        server.createContext("/icons/", exchange -> icon(exchange, answerFile.toAbsolutePath().normalize().resolveSibling("icons")));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path answerFile) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "{\"message\": \"POST only\"}");
        } else if (!body.contains("name=\"pkg\"")) {
            send(exchange, 400, "{\"message\": \"pkg missing\"}");
        } else {
            try {
                send(exchange, 200, new String(Files.readAllBytes(answerFile), StandardCharsets.UTF_8));
            } catch (IOException e) {
                send(exchange, 500, "{\"message\": \"cannot read " + answerFile.getFileName() + "\"}");
            }
        }
    }

    private static void icon(HttpExchange exchange, Path icons) throws IOException {
        Path file = icons.resolve(exchange.getRequestURI().getPath().substring("/icons/".length())).normalize();
        if (icons.equals(file.getParent()) && Files.isRegularFile(file)) {
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        } else {
            send(exchange, 404, "{\"message\": \"no such icon\"}");
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
