package com.bravator.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bravator.sdk.model.AdvertisementProperties;
import com.bravator.sdk.protocol.WQHandler;
import com.bravator.sdk.protocol.cmd.WQAckEofContent;
import com.bravator.sdk.protocol.cmd.WQByeContent;
import com.bravator.sdk.protocol.cmd.WQCMDGenerator;
import com.bravator.sdk.protocol.cmd.WQCmdContentBase;
import com.bravator.sdk.protocol.cmd.WQCommandContent;
import com.bravator.sdk.protocol.cmd.WQErrorContent;
import com.bravator.sdk.protocol.cmd.WQGlobal.WQ_NET_CMD_CMD_CODE;
import com.bravator.sdk.protocol.cmd.WQGlobal.WQ_NET_CMD_CODE;
import com.bravator.sdk.protocol.cmd.WQHelloContent;
import com.bravator.sdk.protocol.cmd.WQRDRCVContent;
import com.bravator.sdk.protocol.cmd.WQResendContent;
import com.bravator.sdk.protocol.cmd.WQTransferData;
import com.bravator.sdk.protocol.cmd.WQUnknownContent;

import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.bravator.WQAdServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WQAdTest {

    /**
     * The server serves ads from this folder, and nextAd compares every image with the file of the
     * same name.
     */
    private static final Path ADS = Paths.get("stubs/bravator/ads");
    // The sockets are process-wide singletons, so one server and one session per protocol serve all tests.
    private static WQAdServer server;
    private static WQHandler tcp, udp;
    private static final BlockingQueue<AdvertisementProperties> loaded = new LinkedBlockingQueue<>();
    private static volatile boolean failNextCallback;

    /**
     * Synchronized and run once: the first test starts the server and both sessions, and later
     * tests reuse them.
     */
    private static synchronized void connect() throws Exception {
        if (server != null)
            return;
        server = new WQAdServer(ADS);
        open();
    }

    private static void open() throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Both sessions report loaded ads into the same queue.
        tcp = new WQHandler("tcp", loopback, server.getTcpPort(), WQAdTest::loaded);
        udp = new WQHandler("UDP", loopback, server.getUdpPort(), WQAdTest::loaded);
        assertTrue(tcp.hello("pub-7"));
        assertTrue(udp.hello("pub-7"));
    }

    private static void loaded(AdvertisementProperties ad) {
        // Makes exactly one callback throw, then resets itself.
        if (failNextCallback) {
            failNextCallback = false;
            throw new IllegalStateException("the app's callback fails");
        }
        loaded.add(ad);
    }

    /** Takes the next loaded ad and checks its images are the files its properties name. */
    private static AdvertisementProperties nextAd() throws Exception {
        // Returns null after 20 seconds with no ad, and the next line then fails the test.
        AdvertisementProperties ad = loaded.poll(20, TimeUnit.SECONDS);
        String[] names = ad.getProperty("images").split(",");
        assertEquals(names.length, ad.getImages().size());
        for (int i = 0; i < names.length; i++)
            assertArrayEquals(names[i], Files.readAllBytes(ADS.resolve(names[i])), ad.getImages().get(i));
        return ad;
    }

    @Test
    public void fetchesTwoAdsOverTcpAndOneOverUdp() throws Exception {
        connect();
        // The server's record of received commands grows across all tests, so counts are compared
        // before and after.
        int resends = count(WQResendContent.class);
        tcp.getAd("age=30;city=Hefei", 2);
        assertEquals("1", nextAd().getProperty("id"));
        // the second ad has two images; no part of any ad is asked for again
        assertEquals("2", nextAd().getProperty("id"));
        udp.getAd("age=30;city=Hefei", 1);
        AdvertisementProperties ad = nextAd();
        assertEquals("Spring tea sale", ad.getProperty("title"));
        // Exactly the three ads requested arrived, with nothing extra queued.
        assertEquals(0, loaded.size());
        assertEquals(resends, count(WQResendContent.class));
    }

    @Test
    public void eachCommandBuildsAndParsesBack() {
        WQHelloContent hello = (WQHelloContent) roundTrip(WQCMDGenerator.GenHello("pub-7"));
        assertEquals("pub-7", hello.getPublisherID());
        assertEquals("1.0", hello.getVersionNum());
        WQByeContent bye = (WQByeContent) roundTrip(WQCMDGenerator.GenBye(2, new byte[] {9}, ""));
        assertEquals(2, bye.getStatusCode());
        // The one-byte detail code comes back padded to four bytes.
        assertArrayEquals(new byte[] {9, 0, 0, 0}, bye.getDetailStatusCode());
        assertEquals("", bye.getDetailMessage());
        WQErrorContent err = (WQErrorContent) roundTrip(WQCMDGenerator.GenErr(200, new byte[] {1, 2, 3, 4}, "no ad"));
        assertEquals(200, err.getStatusCode());
        assertEquals("no ad", err.getDetailMessage());
        // A CRC near the top of the unsigned 32-bit range must survive as a positive long.
        WQAckEofContent eof = (WQAckEofContent) roundTrip(WQCMDGenerator.GenAckEof(2, 7, 0xFFFFFFF0L));
        assertEquals(2, eof.getFileSeqNum());
        assertEquals(7, eof.getTotalPartNum());
        assertEquals(0xFFFFFFF0L, eof.getCRCCode());
        assertEquals(3, ((WQRDRCVContent) roundTrip(WQCMDGenerator.GenRdrcv(3))).getFileSeqNum());
        assertEquals(4, ((WQResendContent) roundTrip(WQCMDGenerator.GenResend(4))).getFileSeqNum());
        assertTrue(roundTrip(WQCMDGenerator.GenUnknow()) instanceof WQUnknownContent);
        // the content may hold the delimiter itself
        WQCommandContent cmd = (WQCommandContent) roundTrip(WQCMDGenerator.GenCMD(WQ_NET_CMD_CMD_CODE.enum_CMD_GET_NEXT_AD, "a|b||"));
        assertEquals(WQ_NET_CMD_CMD_CODE.enum_CMD_GET_NEXT_AD, cmd.getCMDContentCode());
        assertEquals("a|b||", new String(cmd.getContent()));
    }

    private static WQCmdContentBase roundTrip(WQCmdContentBase cmd) {
        // Packing and unpacking must give the same command class and the same command bytes.
        WQCmdContentBase back = WQTransferData.unpack(WQTransferData.pack(cmd, 5, 6));
        assertEquals(cmd.getClass(), back.getClass());
        assertArrayEquals(cmd.getCmd(), back.getCmd());
        return back;
    }

    @Test
    public void malformedCommandIsRefused() {
        byte[] body = WQCMDGenerator.GenRdrcv(3).getCmd();
        // Changing the last byte makes the body unreadable, and import reports 0.
        body[body.length - 1] = 'x';
        assertEquals(0, new WQRDRCVContent().importCmd(body));
        byte[] packet = WQTransferData.pack(WQCMDGenerator.GenHello("pub-7"), 1, 1);
        // A packet one byte short, or with its last byte changed, unpacks to null.
        assertNull(WQTransferData.unpack(Arrays.copyOf(packet, packet.length - 1)));
        packet[packet.length - 1] = 'x';
        assertNull(WQTransferData.unpack(packet));
        // a body whose length does not fit the command's fields
        byte[] eof = WQTransferData.pack(WQCMDGenerator.GenAckEof(1, 1, 1), 1, 1);
        // The header now claims RDRCV while the body is an AckEof.
        eof[0] = (byte) WQ_NET_CMD_CODE.enum_RDRCV.getValue();
        assertNull(WQTransferData.unpack(eof));
        // a command cut off right after a field
        assertEquals(0, new WQAckEofContent().importCmd(Arrays.copyOf(WQCMDGenerator.GenAckEof(1, 1, 1).getCmd(), 5)));
    }

    @Test
    public void imagePartsAreAssembledAfterAResend() throws Exception {
        connect();
        // The server corrupts one image part, which must cost exactly one resend request.
        server.corruptNextPart = true;
        int resends = count(WQResendContent.class);
        tcp.getAd("age=30", 1);
        assertEquals("1", nextAd().getProperty("id"));
        assertEquals(resends + 1, count(WQResendContent.class));
    }

    @Test
    public void replyInTwoSegmentsIsReadWhole() throws Exception {
        connect();
        int repeats = server.repeats;
        // Splitting the reply must not make the client ask for anything again.
        server.splitNextReply = true;
        tcp.getAd("age=30", 1);
        assertEquals("1", nextAd().getProperty("id"));
        assertEquals("nothing was asked for again", repeats, server.repeats);
    }

    @Test
    public void requestsAreServedAfterACallbackFailed() throws Exception {
        connect();
        // The first ad's callback throws; the second request must still be served and delivered.
        failNextCallback = true;
        tcp.getAd("age=30", 1);
        tcp.getAd("age=30", 1);
        assertEquals("1", nextAd().getProperty("id"));
    }

    @Test
    public void sessionsOpenAgainAfterBye() throws Exception {
        connect();
        tcp.bye();
        udp.bye();
        // bye closes the socket on the engine thread, which then ends
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("WQSDKEngine"))
                t.join(5000);
        open();
        udp.getAd("age=30", 1);
        assertEquals("1", nextAd().getProperty("id"));
    }

    @Test
    public void lostReplyIsSentAgain() throws Exception {
        connect();
        int repeats = server.repeats;
        // The client must ask again after a lost UDP reply, so the server sees more repeats.
        server.dropNextReply = true;
        udp.getAd("age=30", 1);
        assertEquals("1", nextAd().getProperty("id"));
        assertTrue(server.repeats > repeats);
    }

    private static int count(Class<?> type) {
        int n = 0;
        for (WQCmdContentBase c : server.received)
            if (type.isInstance(c))
                n++;
        return n;
    }
}
