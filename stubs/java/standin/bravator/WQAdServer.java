package standin.bravator;

import com.bravator.sdk.protocol.cmd.WQByeContent;
import com.bravator.sdk.protocol.cmd.WQCMDGenerator;
import com.bravator.sdk.protocol.cmd.WQCmdContentBase;
import com.bravator.sdk.protocol.cmd.WQCommandContent;
import com.bravator.sdk.protocol.cmd.WQGlobal;
import com.bravator.sdk.protocol.cmd.WQGlobal.WQ_NET_CMD_CMD_CODE;
import com.bravator.sdk.protocol.cmd.WQHelloContent;
import com.bravator.sdk.protocol.cmd.WQRDRCVContent;
import com.bravator.sdk.protocol.cmd.WQResendContent;
import com.bravator.sdk.protocol.cmd.WQTransferData;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;
import java.util.zip.CRC32;

/**
 * Stand-in for the bravator ad server that com.bravator.sdk talks to in its WQ protocol (wire
 * format in WQGlobal): one TCP and one UDP port on 127.0.0.1. It serves the ads in a folder
 * (adN.properties, whose "images" key names the image files there): GET_AD gives the first,
 * each GET_NEXT_AD the next, each image in parts of PART_LENGTH bytes ended by its part count and
 * CRC32, then the properties. A repeated packet gets the same reply again. Every command received
 * is recorded; corruptNextPart and dropNextReply spoil one reply each, and splitNextReply sends
 * one TCP reply in two segments.
 */
public final class WQAdServer {

    public static final int PART_LENGTH = 160;

    public final List<WQCmdContentBase> received = new CopyOnWriteArrayList<>();
    public volatile int repeats;
    public volatile boolean corruptNextPart, dropNextReply, splitNextReply;

    private final List<String> properties = new ArrayList<>();
    private final List<List<byte[]>> images = new ArrayList<>();
    private final ServerSocket tcp;
    private final DatagramSocket udp;

    public WQAdServer(Path folder) throws IOException {
        try (Stream<Path> files = Files.list(folder)) {
            for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".properties")).sorted()::iterator) {
                String text = new String(Files.readAllBytes(p));
                Properties props = new Properties();
                props.load(new java.io.StringReader(text));
                List<byte[]> ad = new ArrayList<>();
                for (String name : props.getProperty("images").split(","))
                    ad.add(Files.readAllBytes(folder.resolve(name.trim())));
                properties.add(text);
                images.add(ad);
            }
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        tcp = new ServerSocket(0, 10, loopback);
        udp = new DatagramSocket(0, loopback);
        daemon(this::acceptTcp);
        daemon(this::serveUdp);
    }

    public int getTcpPort() { return tcp.getLocalPort(); }

    public int getUdpPort() { return udp.getLocalPort(); }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "WQAdServer");
        t.setDaemon(true);
        t.start();
    }

    private void acceptTcp() {
        try {
            while (true) {
                Socket s = tcp.accept();
                daemon(() -> serveTcp(s));
            }
        } catch (IOException e) {
            // closed
        }
    }

    private void serveTcp(Socket s) {
        Session session = new Session();
        try (Socket socket = s) {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                byte[] header = new byte[WQGlobal.WQ_HEADER_LENGTH];
                in.readFully(header);
                byte[] packet = Arrays.copyOf(header, header.length + ByteBuffer.wrap(header).getInt(9));
                in.readFully(packet, header.length, packet.length - header.length);
                byte[] reply = session.answer(packet);
                if (reply != null) {
                    int half = 0;
                    if (splitNextReply) {
                        splitNextReply = false;
                        half = reply.length / 2;
                        socket.getOutputStream().write(reply, 0, half);
                        socket.getOutputStream().flush();
                        Thread.sleep(200);
                    }
                    socket.getOutputStream().write(reply, half, reply.length - half);
                    socket.getOutputStream().flush();
                }
            }
        } catch (IOException | InterruptedException e) {
            // client gone
        }
    }

    private void serveUdp() {
        Map<SocketAddress, Session> sessions = new ConcurrentHashMap<>();
        try {
            while (true) {
                DatagramPacket p = new DatagramPacket(new byte[WQGlobal.WQ_MAX_PACKET_LENGTH], WQGlobal.WQ_MAX_PACKET_LENGTH);
                udp.receive(p);
                byte[] reply = sessions.computeIfAbsent(p.getSocketAddress(), a -> new Session())
                        .answer(Arrays.copyOf(p.getData(), p.getLength()));
                if (reply != null)
                    udp.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
            }
        } catch (IOException e) {
            // closed
        }
    }

    /** One client: the ad, file and part being sent, and the last packet answered. */
    private final class Session {
        int ad, file, part;
        long lastKey = -1;
        byte[] lastReply;

        byte[] answer(byte[] packet) {
            ByteBuffer header = ByteBuffer.wrap(packet);
            int conversation = header.getInt(1), sequence = header.getInt(5);
            long key = ((long) conversation << 32) | (sequence & 0xffffffffL);
            if (key == lastKey) {
                repeats++;
                return lastReply;
            }
            WQCmdContentBase cmd = WQTransferData.unpack(packet);
            if (cmd != null)
                received.add(cmd);
            WQCmdContentBase reply = reply(cmd);
            if (reply == null)
                return null;
            lastKey = key;
            lastReply = WQTransferData.pack(reply, conversation, sequence);
            if (dropNextReply) {
                dropNextReply = false;
                return null;
            }
            return lastReply;
        }

        WQCmdContentBase reply(WQCmdContentBase cmd) {
            if (cmd == null)
                return WQCMDGenerator.GenUnknow();
            if (cmd instanceof WQHelloContent)
                return WQCMDGenerator.GenHello("standin");
            if (cmd instanceof WQByeContent)
                return null;
            if (cmd instanceof WQCommandContent) {
                WQ_NET_CMD_CMD_CODE code = ((WQCommandContent) cmd).getCMDContentCode();
                if (code == WQ_NET_CMD_CMD_CODE.enum_CMD_GET_AD || code == WQ_NET_CMD_CMD_CODE.enum_CMD_GET_NEXT_AD) {
                    ad = code == WQ_NET_CMD_CMD_CODE.enum_CMD_GET_AD ? 0 : (ad + 1) % properties.size();
                    return startFile(1);
                }
            }
            if (cmd instanceof WQRDRCVContent) {
                int f = ((WQRDRCVContent) cmd).getFileSeqNum();
                if (f == file)
                    return nextPart();
                if (f == file + 1)
                    return startFile(f);
            }
            if (cmd instanceof WQResendContent && ((WQResendContent) cmd).getFileSeqNum() == file)
                return startFile(file);
            return WQCMDGenerator.GenErr(1, new byte[0], "out of place");
        }

        WQCmdContentBase startFile(int f) {
            file = f;
            part = 0;
            if (f > images.get(ad).size())
                return WQCMDGenerator.GenCMD(WQ_NET_CMD_CMD_CODE.enum_CMD_AD_PROPERTY, properties.get(ad));
            return nextPart();
        }

        WQCmdContentBase nextPart() {
            byte[] image = images.get(ad).get(file - 1);
            int from = part * PART_LENGTH;
            if (from >= image.length) {
                CRC32 crc = new CRC32();
                crc.update(image);
                return WQCMDGenerator.GenAckEof(file, part, crc.getValue());
            }
            part++;
            byte[] bytes = Arrays.copyOfRange(image, from, Math.min(from + PART_LENGTH, image.length));
            if (corruptNextPart) {
                corruptNextPart = false;
                bytes[0] ^= 0x55;
            }
            ByteBuffer content = ByteBuffer.allocate(8 + bytes.length).putInt(file).putInt(part).put(bytes);
            return WQCMDGenerator.GenCMD(WQ_NET_CMD_CMD_CODE.enum_CMD_AD_IMAGE, content.array());
        }
    }
}
