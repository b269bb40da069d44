/*
 * Stand-in for the signage control plane (live-edge and the developer preview stack), which the
 * app can't reach here. It is not that server: it computes no calendar, times or weather and
 * serves the screens of stubs/screens.json as they are, with their clock fields set from now.
 *
 * Start: java stubs/SignageServer.java [port, default 8060] [data folder, default stubs]
 * Under any path prefix (the Developer endpoint ends in /__app) it serves:
 *   GET  …/api/v1/<route>            the route's snapshot, or 404 {"message": …}
 *   GET  …/api/v1/<route>/events     an event stream: "connected", then each event posted below
 *   POST …/events/<name>             sends event <name> (alert, clear_alert, reload) with the body
 *   GET  …/legal/<name>.txt          a short legal document
 *   GET  …/media/<file>              a file of the data folder (the photo)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class SignageServer {
    private static Path data;
    private static final List<OutputStream> streams = new CopyOnWriteArrayList<>();
    private static volatile String alert = "null";

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8060;
        data = Path.of(args.length > 1 ? args[1] : "stubs");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", SignageServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("Signage stand-in on http://127.0.0.1:" + port + "/__app");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        System.out.println(method + " " + path);
        int api = path.indexOf("/api/v1/");
        if ("POST".equals(method) && path.contains("/events/")) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (name.equals("alert")) alert = body.isEmpty() ? "null" : body;
            if (name.startsWith("clear")) alert = "null";
            int sent = send(name, body.isEmpty() ? "{}" : body);
            reply(exchange, 200, "application/json", "{\"sent\": " + sent + "}");
        } else if (api >= 0 && path.endsWith("/events")) {
            exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
            exchange.sendResponseHeaders(200, 0);
            OutputStream stream = exchange.getResponseBody();
            write(stream, "connected", "{}");
            streams.add(stream);
        } else if (api >= 0) {
            String route = path.substring(api + "/api/v1/".length()).replaceAll("/+$", "");
            String snapshot = screen(route);
            if (snapshot == null) {
                reply(exchange, 404, "application/json", "{\"message\": \"No screen is registered for " + route + ".\"}");
                return;
            }
            Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + path.substring(0, api);
            reply(exchange, 200, "application/json", snapshot
                .replace("{base}", base)
                .replace("{generatedAt}", now.toString())
                .replace("{reloadAt}", now.plusSeconds(60).toString())
                .replace("{alert}", alert));
        } else if (path.contains("/legal/") && path.endsWith(".txt")) {
            String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
            reply(exchange, 200, "text/plain; charset=utf-8", "Obnolix TV " + name + "\n"
                + "Document Version: 1.0\nLast Updated: 2026-12-01\n\n"
                + "This " + name + " document is served by the signage stand-in.\n");
        } else if (path.contains("/media/") && Files.isRegularFile(data.resolve(path.substring(path.lastIndexOf('/') + 1)))) {
            byte[] file = Files.readAllBytes(data.resolve(path.substring(path.lastIndexOf('/') + 1)));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
        } else {
            reply(exchange, 404, "application/json", "{\"message\": \"Not found.\"}");
        }
    }

    /** The value of the route's key in screens.json: its object, found by matching braces. */
    private static String screen(String route) throws IOException {
        String json = Files.readString(data.resolve("screens.json"));
        int key = json.indexOf("\"" + route + "\": {");
        if (route.isEmpty() || key < 0) return null;
        int start = json.indexOf('{', key);
        int depth = 0;
        boolean inString = false;
        for (int i = start; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (c == '\\') i++;
                else if (c == '"') inString = false;
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return json.substring(start, i + 1);
            }
        }
        return null;
    }

    /** Sends an event to every open stream, dropping the closed ones; returns how many got it. */
    private static int send(String name, String data) {
        int sent = 0;
        for (OutputStream stream : streams) {
            try {
                write(stream, name, data);
                sent++;
            } catch (IOException closed) {
                streams.remove(stream);
            }
        }
        return sent;
    }

    private static void write(OutputStream stream, String name, String data) throws IOException {
        String event = "event: " + name + "\n" + "data: " + data.replace("\n", "\ndata: ") + "\n\n";
        synchronized (stream) {
            stream.write(event.getBytes(StandardCharsets.UTF_8));
            stream.flush();
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
