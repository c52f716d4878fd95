package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the outside web hosts the code names (the news sites, the app's message server, the
 * ad servers): one small HTTP server on 127.0.0.1. The JVM's http.proxyHost / http.proxyPort point
 * at it, so a request for http://lady.qq.com/x.htm arrives here as a proxy request and is answered
 * from stubs/sites/lady.qq.com/x.htm (a path ending in '/' serves its index.html). A handler
 * registered for a host answers that host's requests instead of the folder. Every request is
 * recorded.
 */
public final class StandInWebServer {

    private static StandInWebServer instance;

    private final HttpServer server;
    private final Path root;
    private final Map<String, HttpHandler> hostHandlers = new ConcurrentHashMap<>();
    /** Each request as "METHOD http://host/path?query". */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private StandInWebServer(Path root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.start();
    }

    /**
     * Starts the server once and points the JVM's http proxy at it. Each Robolectric sandbox loads
     * this class anew, so the proxy is pointed again on every call.
     */
    public static synchronized StandInWebServer start() throws IOException {
        if (instance == null) {
            instance = new StandInWebServer(Paths.get(System.getProperty("standin.sites", "stubs/sites")));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(instance.port()));
        System.setProperty("http.nonProxyHosts", "");
        return instance;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Answers every request for host with handler instead of the folder; null gives the folder back. */
    public void handle(String host, HttpHandler handler) {
        if (handler == null) {
            hostHandlers.remove(host);
        } else {
            hostHandlers.put(host, handler);
        }
    }

    /** The host a request was meant for: the proxy request's absolute URI, else its Host header. */
    public static String host(HttpExchange ex) {
        URI uri = ex.getRequestURI();
        if (uri.getHost() != null) {
            return uri.getHost();
        }
        String h = ex.getRequestHeaders().getFirst("Host");
        return h == null ? "" : h.replaceAll(":\\d+$", "");
    }

    public static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String host = host(ex);
        URI uri = ex.getRequestURI();
        requests.add(ex.getRequestMethod() + " http://" + host + uri.getRawPath()
                + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
        try {
            HttpHandler h = hostHandlers.get(host);
            if (h != null) {
                h.handle(ex);
            } else {
                serveFile(ex);
            }
        } finally {
            ex.close();
        }
    }

    /** Answers from the request's host folder, or 404. */
    public void serveFile(HttpExchange ex) throws IOException {
        String host = host(ex);
        String path = ex.getRequestURI().getPath();
        if (path.isEmpty() || path.endsWith("/")) {
            path += "index.html";
        }
        Path file = root.resolve(host).resolve(path.substring(1)).normalize();
        if (!file.startsWith(root.resolve(host)) || !Files.isRegularFile(file)) {
            reply(ex, 404, "text/plain", new byte[0]);
            return;
        }
        reply(ex, 200, type(file.toString()), Files.readAllBytes(file));
    }

    private static String type(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".gif")) return "image/gif";
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".xml")) return "text/xml";
        return "text/html";
    }
}
