/*
 * Resolves each request path under the served folder and answers 404 unless it names a regular
 * file inside that folder. Otherwise it returns the file's bytes with a content type chosen from
 * the extension. The constructor binds the loopback socket; start begins serving.
 */
package catalogue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the game's catalogue/CDN server, which can't be reached here. Serves the files of a
 * folder (system property catalogue.files, default stubs/catalogue/files under the working
 * directory, which is the project root under Maven) over HTTP on 127.0.0.1; 404 for anything
 * else. In .json files every "${host}" is replaced by the server's own base URL, so the picture
 * URLs of the catalogue point back at it. Point the app at it with the system property
 * catalogue.host (see download.Api).
 */
public class CatalogueServer {
    private final HttpServer server;
    private final File root;

    /** Port 0 takes a free port. */
    public CatalogueServer(int port) throws IOException {
        root = new File(System.getProperty("catalogue.files", "stubs/catalogue/files")).getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts serving and returns the base URL, e.g. http://127.0.0.1:8089 (no trailing slash). */
    public String start() {
        server.start();
        return baseUrl();
    }

    public void stop() {
        server.stop(0);
    }

    private String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        if (!file.isFile() || !file.getPath().startsWith(root.getPath() + File.separator)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String name = file.getName();
        byte[] body = Files.readAllBytes(file.toPath());
        if (name.endsWith(".json")) {
            body = new String(body, StandardCharsets.UTF_8).replace("${host}", baseUrl()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json") ? "application/json"
                : name.endsWith(".svg") ? "image/svg+xml" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".zip") ? "application/zip" : "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Runs the stand-in until killed: args[0] is the port (default 0) and the base URL is printed. */
    public static void main(String[] args) throws IOException {
        System.out.println(new CatalogueServer(args.length > 0 ? Integer.parseInt(args[0]) : 0).start());
    }
}
