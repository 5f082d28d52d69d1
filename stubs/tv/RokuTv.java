package tv;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a Roku TV's ECP interface: an HTTP server that records and prints each
 * POST /keypress/<key> and /launch/<id>, and answers GET /query/apps from an apps file.
 * Start: java -cp target/classes tv.RokuTv [host 127.0.0.1] [port 8060] [apps file stubs/tv/roku-apps.xml]
 */
public class RokuTv {
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public RokuTv(String host, int port, String appsFile) throws IOException {
        byte[] apps = Files.readAllBytes(Paths.get(appsFile));
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getRawPath();
            String request = exchange.getRequestMethod() + " " + path;
            byte[] body = new byte[0];
            int status = 200;
            if (request.equals("GET /query/apps")) {
                body = apps;
            } else if (request.startsWith("POST /keypress/") || request.startsWith("POST /launch/")) {
                requests.add(request);
                System.out.println("RokuTv: " + request);
            } else {
                status = 404;
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new RokuTv(args.length > 0 ? args[0] : "127.0.0.1", args.length > 1 ? Integer.parseInt(args[1]) : 8060,
                args.length > 2 ? args[2] : "stubs/tv/roku-apps.xml");
    }
}
