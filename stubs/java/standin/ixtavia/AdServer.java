package standin.ixtavia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the ad server of com.ixtavia.android.ads (the fixed host in AdLoader, both its test
 * and live endpoint). It answers what AdLoader sends as ?json={...}: actionId 1 with the settings,
 * actionId 2 with the next ad of its inventory under a new bid id, actionId 3 (click report) by
 * recording the click of a bid it served; it also serves the ad images. Settings and ads are made
 * here: stubs/ixtavia/ads.json, images in stubs/ixtavia/img.
 * The json comes URL-encoded. This is a small HTTP server of its own; a ProxySelector sends the
 * ad host's requests here and every other host on to the JVM's usual proxy choice.
 */
public final class AdServer {

    public static final String HOST = "ads.example";
    private static AdServer instance;

    private final ServerSocket socket;
    private final Path root;
    /** Settings sent for actionId 1; tests may change them until the next reset. */
    public JSONObject settings;
    private JSONArray ads;
    private int nextAd;
    private long nextBid = 1;
    private final Map<Long, JSONObject> served = new ConcurrentHashMap<>();
    /** Each request to an endpoint: its decoded json plus "endpoint" (test or live). */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    /** Paths of the images served. */
    public final List<String> images = new CopyOnWriteArrayList<>();
    /** The ads whose clicks were reported. */
    public final List<JSONObject> clicks = new CopyOnWriteArrayList<>();

    private AdServer(Path root) throws Exception {
        this.root = root;
        reset();
        socket = new ServerSocket(0, 50, java.net.InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(this::accept, "ixtavia-standin");
        t.setDaemon(true);
        t.start();
    }

    /** Starts the server once and routes the ad host's HTTP requests to it. */
    public static synchronized AdServer start() throws Exception {
        if (instance == null) {
            instance = new AdServer(Paths.get(System.getProperty("standin.ixtavia", "stubs/ixtavia")));
            final ProxySelector others = ProxySelector.getDefault();
            final Proxy here = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", instance.socket.getLocalPort()));
            ProxySelector.setDefault(new ProxySelector() {
                @Override
                public List<Proxy> select(URI uri) {
                    return HOST.equals(uri.getHost()) ? Collections.singletonList(here) : others.select(uri);
                }

                @Override
                public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                    others.connectFailed(uri, sa, e);
                }
            });
        }
        return instance;
    }

    /** Reloads settings and ads, forgets what was recorded and starts the inventory again. */
    public synchronized void reset() throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(root.resolve("ads.json")), StandardCharsets.UTF_8));
        settings = data.getJSONObject("settings");
        ads = data.getJSONArray("ads");
        requests.clear();
        images.clear();
        clicks.clear();
        nextAd = 0;
    }

    private void accept() {
        while (true) {
            try {
                Socket s = socket.accept();
                Thread t = new Thread(() -> serve(s));
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket c = s) {
            InputStream in = c.getInputStream();
            String line = readLine(in);
            while (!readLine(in).isEmpty()) {
                // headers are not needed
            }
            // "GET http://ads.example/path?query HTTP/1.1"
            String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' '));
            if (target.startsWith("http://")) {
                target = target.substring(target.indexOf('/', 7));
            }
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            byte[] body;
            String type = "application/json";
            int code = 200;
            if (path.equals("/engine/android/androidSDKTest.do") || path.equals("/engine/android/connect.do")) {
                String query = URLDecoder.decode(target.substring(q + 1), "UTF-8");
                JSONObject req = new JSONObject(query.substring(query.indexOf('=') + 1));
                req.put("endpoint", path.endsWith("connect.do") ? "live" : "test");
                requests.add(req);
                body = answer(req).toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.startsWith("/img/") && Files.isRegularFile(root.resolve(path.substring(1)))) {
                images.add(path);
                body = Files.readAllBytes(root.resolve(path.substring(1)));
                type = "image/png";
            } else {
                code = 404;
                body = new byte[0];
            }
            OutputStream out = c.getOutputStream();
            out.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: " + type
                    + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        } catch (Exception e) {
            // the client gets a closed connection
        }
    }

    private synchronized JSONObject answer(JSONObject req) throws Exception {
        JSONObject reply = new JSONObject();
        if (req.optString("key", "").isEmpty()) {
            return reply;
        }
        switch (req.getInt("actionId")) {
            case 1:
                reply = new JSONObject(settings.toString());
                if (reply.has("logo")) {
                    reply.put("logo", imageUrl(reply.getString("logo")));
                }
                return reply;
            case 2:
                JSONObject ad = new JSONObject(ads.getJSONObject(nextAd++ % ads.length()).toString());
                for (String one : new String[] {"icon", "image"}) {
                    if (ad.has(one)) {
                        ad.put(one, imageUrl(ad.getString(one)));
                    }
                }
                JSONArray more = ad.optJSONArray("images");
                for (int i = 0; more != null && i < more.length(); i++) {
                    more.put(i, imageUrl(more.getString(i)));
                }
                long bid = nextBid++;
                ad.put("bidId", bid);
                served.put(bid, ad);
                return ad;
            case 3:
                JSONObject clicked = served.get(req.optLong("bidId"));
                if (clicked != null) {
                    clicks.add(clicked);
                }
                return reply.put("result", clicked != null ? 1 : 0);
            default:
                return reply;
        }
    }

    private static String imageUrl(String name) {
        return "http://" + HOST + "/img/" + name;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("ISO-8859-1");
    }
}
