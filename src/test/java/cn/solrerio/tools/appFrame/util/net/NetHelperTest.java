package cn.solrerio.tools.appFrame.util.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.*;
import android.net.*;
import android.os.Message;
import cn.solrerio.tobliss.AppTestSupport;
import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.util.net.exceptions.*;
import java.io.*;
import java.net.*;
import java.net.Proxy;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import standin.StandInWebServer;

/** NetHelper's downloads, async stream, connection type and APN proxy; NetHelper_Adv's XML downloads. */
@RunWith(RobolectricTestRunner.class)
public class NetHelperTest {
    private static final String HOST = "frame-files.example.com", SITE = "http://" + HOST;
    private final Map<String, byte[]> files = new HashMap<>();
    private final NetHelper_Adv net = new NetHelper_Adv(App.getApp());
    private StandInWebServer server;

    /** The phone's preferred APN, as the telephony provider gives it. */
    public static class Apn extends ContentProvider {
        static String proxy, port;
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"proxy", "port"});
            c.addRow(new Object[] {proxy, port});
            return c;
        }
        public boolean onCreate() { return true; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void serve() throws Exception {
        server = StandInWebServer.start();
        // Paths with no file get 404 and an empty body.
        server.handle(HOST, ex -> { // "/cut" is closed with no answer, "/slow" answers after a second
            byte[] body = files.get(ex.getRequestURI().getPath());
            if (ex.getRequestURI().getPath().equals("/slow")) {
                try { Thread.sleep(1000); } catch (InterruptedException e) { }
            }
            if (!ex.getRequestURI().getPath().equals("/cut"))
                StandInWebServer.reply(ex, body == null ? 404 : 200, "text/xml", body == null ? new byte[0] : body);
        });
    }

    @After
    public void unserve() {
        // Removing the handler keeps this test's files from answering later requests.
        server.handle(HOST, null);
    }

    /**
     * A negative type means no active network at all.
     */
    private static void network(int type, boolean available) {
        shadowOf((ConnectivityManager) App.getApp().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, available, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void textFileAndXmlDownloads() throws Exception {
        files.put("/t.txt", "第一行\r\n第二行\n".getBytes("GB2312"));
        files.put("/c.xml", "<config v=\"2\"><f on=\"1\"/></config>".getBytes());
        files.put("/l.xml", "<msgs><m id=\"1\"/><m id=\"2\"/></msgs>".getBytes());
        // The text is decoded with the given charset, and both "\r\n" and "\n" line breaks are
        // dropped.
        assertEquals("第一行第二行", net.downloadTxtFile2String(SITE + "/t.txt", Charset.forName("GB2312")));
        File dest = new File(App.getApp().getCacheDir(), "down/t.txt");
        assertTrue(net.downloadFile(SITE + "/t.txt", dest.getPath()));
        assertArrayEquals(files.get("/t.txt"), Files.readAllBytes(dest.toPath()));

        assertEquals(Map.of("v", "2", "on", "1"), net.downLv1Xml2Obj(SITE + "/c.xml"));
        assertEquals(List.of(Map.of("id", "1"), Map.of("id", "2")), net.downLv21Xml2Obj(SITE + "/l.xml"));
        try {
            net.downLv1Xml2Obj(SITE + "/none.xml");
            fail("404 read");
        } catch (Exception_ResponseCodeIsNot200 expected) {
        }
        files.put("/slow", files.get("/c.xml"));
        // "/slow" answers after one second, so this holds only while the helper's read timeout is
        // shorter than that.
        assertThrows(SocketTimeoutException.class, () -> net.downLv1Xml2Obj(SITE + "/slow"));
    }

    @Test
    public void asyncStreamReportsEachOutcomeOnTheMainThread() throws Exception {
        files.put("/a.txt", "async".getBytes());
        // A successful read is followed by the completion call; every other outcome reports once.
        assertEquals("read async; done", async(SITE + "/a.txt"));
        // A 404 arrives through the stream-processing callback as Exception_ResponseCodeIsNot200.
        assertEquals("Exception_ResponseCodeIsNot200", async(SITE + "/none.txt"));
        assertEquals("malformed", async("no url"));
        assertEquals("io", async(SITE + "/cut"));
        network(-1, false);
        // With no active network, the request never starts.
        assertEquals("no source", async(SITE + "/a.txt"));
    }

    private String async(String url) throws Exception {
        List<String> said = new CopyOnWriteArrayList<>();
        net.asyncGetUrlInputStream(url, new NetHelper.OnGetInputStreamListener() {
            Message resultMsg;
            public void onConnectInputStream(InputStream stream) {
                try {
                    said.add("read " + new String(stream.readAllBytes()) + ";");
                } catch (IOException e) {
                    said.add("read failed");
                }
            }
            public void onWorkCompleteOnparentThread() { said.add("done"); }
            public void onMalformedURLException(MalformedURLException e) { said.add("malformed"); }
            public void onIOException(IOException e) { said.add("io"); }
            public void onExceptionWhenProccessInputStream(Exception ex) { said.add(ex.getClass().getSimpleName()); }
            public void cannotGetConnectionSource() { said.add("no source"); }
            public Message getResultMsg() { return resultMsg; }
            public void setResultMsg(Message m) { resultMsg = m; }
        });
        // Waits past a "read" entry, because "done" follows it.
        AppTestSupport.idleUntil(url, 10000, () -> !said.isEmpty() && !said.get(said.size() - 1).startsWith("read "));
        return String.join(" ", said);
    }

    @Test
    public void connectionTypeAndTheApnProxy() throws Exception {
        network(ConnectivityManager.TYPE_WIFI, true);
        assertEquals(ConnectivityManager.TYPE_WIFI, net.getConnectionType());
        // The check is true only on mobile with no APN proxy: Wi-Fi and a proxied APN both give
        // false.
        assertFalse(net.simpleCheckCmnet());
        network(ConnectivityManager.TYPE_MOBILE, true);
        assertNull(net.getHttpProxy());
        assertTrue(net.simpleCheckCmnet());

        Robolectric.buildContentProvider(Apn.class).create("telephony");
        Apn.proxy = "127.0.0.1";
        // A proxy with an empty port gives no proxy.
        Apn.port = "";
        assertNull(net.getHttpProxy());
        Apn.port = String.valueOf(server.port());
        assertEquals(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port())), net.getHttpProxy());
        assertFalse(net.simpleCheckCmnet());
        files.put("/p.txt", "via apn".getBytes());
        String jvmProxy = System.clearProperty("http.proxyHost"); // now only the APN proxy reaches the stand-in
        try {
            assertEquals("via apn", net.downloadTxtFile2String(SITE + "/p.txt", Charset.forName("UTF-8")));
        } finally {
            System.setProperty("http.proxyHost", jvmProxy);
        }

        // A mobile network that is present but unavailable throws instead of returning a type.
        network(ConnectivityManager.TYPE_MOBILE, false);
        try {
            net.getConnectionType();
            fail("unavailable network used");
        } catch (Exception_ActiveConnectionIsNotAvailable expected) {
        }
    }
}
