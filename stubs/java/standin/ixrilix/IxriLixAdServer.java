package standin.ixrilix;

import com.sun.net.httpserver.HttpExchange;
import standin.StandInWebServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the ixrilix ad server (the placeholder host adserver.example fixed in
 * com.ixrilix.android.ads.AdEngine) and for the third-party monitor host its ads name
 * (monitor.example), on the shared StandInWebServer (the JVM's http proxy points there).
 * <ul>
 * <li>GET /a.htm?sp=ADSPACE,..&amp;fc=N: the client has seen N ads (fc empty: none), so it gets ad
 * N (in turn) of stubs/ixrilix/ADSPACE.xml, with ${fc} set to N+1 and ${track} to this server's
 * track url for that ad. fc not a number: 400; unknown adspace: 404.</li>
 * <li>GET /img/FILE: stubs/ixrilix/img/FILE.</li>
 * <li>GET /t.htm?ad=ADSPACE.N&amp;ev=CODE,0,0,0&amp;ma=..: a track, kept as "ADSPACE.N CODE".</li>
 * <li>any GET to monitor.example: a third-party track, kept as its url.</li>
 * </ul>
 */
public final class IxriLixAdServer {

    public static final String HOST = "adserver.example";
    public static final String MONITOR = "monitor.example";
    private static final Path ROOT = Paths.get("stubs/ixrilix");
    private static final Pattern AD = Pattern.compile("(?s)<ad>.*?</ad>");
    private static IxriLixAdServer instance;

    /** Ad requests as "ADSPACE fc=FC". */
    public final List<String> adRequests = new CopyOnWriteArrayList<>();
    /** Tracks in the order they came. */
    public final List<String> tracks = new CopyOnWriteArrayList<>();

    public static synchronized IxriLixAdServer start() throws IOException {
        StandInWebServer web = StandInWebServer.start();
        if (instance == null) {
            instance = new IxriLixAdServer();
            web.handle(HOST, instance::serve);
            web.handle(MONITOR, instance::serve);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(web.port()));
        instance.adRequests.clear();
        instance.tracks.clear();
        return instance;
    }

    private void serve(HttpExchange ex) throws IOException {
        String url = "http://" + StandInWebServer.host(ex) + ex.getRequestURI().getRawPath()
                + (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String path = ex.getRequestURI().getPath();
        if (MONITOR.equals(StandInWebServer.host(ex))) {
            tracks.add(url);
            reply(ex, 200, "text/plain", new byte[0]);
        } else if (path.equals("/t.htm")) {
            tracks.add(q.get("ad") + " " + q.get("ev").split(",")[0]);
            reply(ex, 200, "text/plain", new byte[0]);
        } else if (path.startsWith("/img/") && Files.isRegularFile(ROOT.resolve(path.substring(1)))) {
            reply(ex, 200, "image/*", Files.readAllBytes(ROOT.resolve(path.substring(1))));
        } else if (path.equals("/a.htm") && q.containsKey("sp")) {
            serveAd(ex, q.get("sp").split(",")[0], q.getOrDefault("fc", ""));
        } else {
            reply(ex, 404, "text/plain", new byte[0]);
        }
    }

    private void serveAd(HttpExchange ex, String adspace, String fc) throws IOException {
        adRequests.add(adspace + " fc=" + fc);
        int seen;
        try {
            seen = fc.isEmpty() ? 0 : Integer.parseInt(fc);
        } catch (NumberFormatException e) {
            reply(ex, 400, "text/plain", new byte[0]);
            return;
        }
        Path file = ROOT.resolve(adspace + ".xml");
        if (adspace.isEmpty() || !Files.isRegularFile(file)) {
            reply(ex, 404, "text/plain", new byte[0]);
            return;
        }
        List<String> ads = new ArrayList<>();
        Matcher m = AD.matcher(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        while (m.find()) {
            ads.add(m.group());
        }
        int n = seen % ads.size();
        String ad = ads.get(n).replace("${fc}", String.valueOf(seen + 1))
                .replace("${track}", "http://" + HOST + "/t.htm?ad=" + adspace + "." + n + "&amp;ev=");
        reply(ex, 200, "text/xml", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" + ad).getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        StandInWebServer.reply(ex, code, type, body);
    }
}
