package standin.appserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import standin.StandInWebServer;

/**
 * Stand-in for the app's message server, https://www.appserver.example/pkg/&lt;package&gt;/&lt;versionCode&gt;/&lt;sub&gt;/
 * (config.xml, version.xml, webmsg.xml, admsg.xml, read by ServerMsger through NetHelper_Adv and XmlTool as
 * one element's attributes).
 * <p>
 * The code keeps its https URL. The JVM's https.proxyHost / https.proxyPort point at a small CONNECT proxy on
 * 127.0.0.1; it accepts only CONNECT www.appserver.example:443, ends the TLS itself with a certificate for that
 * name made at start by the JDK's keytool (a throwaway key store in a temp folder), and hands the plain HTTP
 * inside the tunnel to the shared {@link StandInWebServer}. The JVM trusts that certificate through
 * HttpsURLConnection's default socket factory, whose trust store holds that certificate only; the proxy refuses
 * any other CONNECT, so no https request leaves this machine. Start checks the whole https path once. The shared
 * server records these requests as "GET http://www.appserver.example/...". The server answers from files published or withdrawn here, else from
 * stubs/sites/www.appserver.example/; anything else is a 404.
 */
public final class MessageServer {
    public static final String HOST = "www.appserver.example";
    /** Where ServerMsger looks for this app: package cn.solrerio.tobliss, versionCode 1, SubVersionName main. */
    public static final String APP_DIR = "/pkg/cn.solrerio.tobliss/1/main/";

    private static MessageServer instance;

    private final StandInWebServer web;
    private final SSLContext serverTls;
    private final ServerSocket proxy;
    private final Map<String, byte[]> published = new ConcurrentHashMap<>();

    public static synchronized MessageServer start() throws Exception {
        if (instance == null) {
            instance = new MessageServer(StandInWebServer.start());
        }
        return instance;
    }

    private MessageServer(StandInWebServer web) throws Exception {
        this.web = web;
        char[] pass = "standin".toCharArray();
        KeyStore keys = makeKeyStore(pass);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        serverTls = SSLContext.getInstance("TLS");
        serverTls.init(kmf.getKeyManagers(), null, null);

        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
        trust.load(null, null);
        trust.setCertificateEntry("appserver", keys.getCertificate("appserver"));
        tmf.init(trust);
        SSLContext clientTls = SSLContext.getInstance("TLS");
        clientTls.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientTls.getSocketFactory());

        web.handle(HOST, this::serve);
        proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "appserver-connect-proxy");
        t.setDaemon(true);
        t.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
        selfCheck();
    }

    /**
     * One request the way the app makes it (https URL, JVM proxy and trust settings), so a broken setting
     * fails here and not as a silent fall-through in the app; it also loads the TLS classes up front.
     */
    private void selfCheck() throws IOException {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://" + HOST + "/standin-check").openConnection();
        try {
            if (c.getResponseCode() != 404) {
                throw new IOException("message server stand-in: unexpected answer " + c.getResponseCode());
            }
        } finally {
            c.disconnect();
        }
    }

    /** Serves xml as the file name (e.g. "version.xml") of this app's folder. */
    public void publish(String name, String xml) {
        published.put(APP_DIR + name, xml.getBytes(StandardCharsets.UTF_8));
    }

    /** The file name of this app's folder answers 404, even when the folder has it. */
    public void withdraw(String name) {
        published.put(APP_DIR + name, new byte[0]);
    }

    /** Drops every published file; the folder's files answer again. */
    public void reset() {
        published.clear();
    }

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = published.get(path);
        if (body == null) {
            Path root = Paths.get(System.getProperty("standin.sites", "stubs/sites"), HOST);
            Path file = root.resolve(path.substring(1)).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            }
        }
        if (body == null || body.length == 0) {
            StandInWebServer.reply(ex, 404, "text/plain", new byte[0]);
        } else {
            StandInWebServer.reply(ex, 200, "text/xml; charset=utf-8", body);
        }
    }

    private void acceptLoop() {
        while (true) {
            try {
                final Socket s = proxy.accept();
                Thread t = new Thread(() -> tunnel(s), "appserver-tunnel");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One CONNECT: answer it, end the TLS, and relay the plain HTTP to the shared web server. */
    private void tunnel(Socket client) {
        try {
            InputStream in = client.getInputStream();
            String head = readHead(in);
            String[] requestLine = head.split("\r\n", 2)[0].split(" ");
            OutputStream out = client.getOutputStream();
            if (!requestLine[0].equals("CONNECT") || !requestLine[1].equals(HOST + ":443")) {
                out.write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            SSLSocket tls = (SSLSocket) serverTls.getSocketFactory().createSocket(client, HOST, 443, true);
            tls.setUseClientMode(false);
            tls.startHandshake();
            Socket plain = new Socket(InetAddress.getLoopbackAddress(), web.port());
            Thread back = new Thread(() -> pump(plain, tls), "appserver-tunnel-back");
            back.setDaemon(true);
            back.start();
            pump(tls, plain);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        // byte by byte, so nothing after the head (the TLS hello) is consumed here
        while ((b = in.read()) != -1) {
            head.write(b);
            String s = head.toString("US-ASCII");
            if (s.endsWith("\r\n\r\n")) {
                return s;
            }
        }
        throw new IOException("connection closed in the request head");
    }

    private static void pump(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        } finally {
            try {
                from.close();
                to.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** A new EC key and self-signed certificate for HOST, made by the JDK's keytool. */
    private static KeyStore makeKeyStore(char[] pass) throws Exception {
        File dir = Files.createTempDirectory("appserver-standin").toFile();
        File store = new File(dir, "appserver.p12");
        String keytool = Paths.get(System.getProperty("java.home"), "bin", "keytool").toString();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "appserver", "-keyalg", "EC",
                "-groupname", "secp256r1", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-validity", "2",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(pass),
                "-keypass", new String(pass)).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream fin = new FileInputStream(store)) {
            ks.load(fin, pass);
        }
        store.delete();
        dir.delete();
        return ks;
    }
}
