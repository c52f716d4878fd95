/*
 * Keeps one process-wide TCP connection and moves raw protocol packets over it. getInstance(addr,
 * port) opens it; until then the no-argument getInstance returns null. send writes a whole buffer,
 * while recv fills a caller buffer with one framed packet: a WQ_HEADER_LENGTH-byte header, then
 * the body length read from the header, bounded by the buffer.
 */
package com.bravator.sdk.protocol.socket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import com.bravator.sdk.protocol.cmd.WQGlobal;

public class WQTcpSocketImp implements IMySocket {
    private static WQTcpSocketImp instance;
    
    private Socket socket; private int port; private InetAddress address;
    
    private WQTcpSocketImp(InetAddress addr, int port)throws IOException {
        this.address = addr;
        this.port = port;
        // Connects at once, so an unreachable host throws IOException and no instance is stored.
        socket = new Socket(this.address, this.port);
    }
    
    public static IMySocket getInstance() {
        return instance;
    }
    
    /**
     * Once an instance exists, later addr and port are ignored and the existing connection is
     * returned; after close() a new connection is made.
     */
    public static IMySocket getInstance(InetAddress addr, int port)throws IOException {
        // Socket.isClosed is true only after a local close(), so a connection dropped by the peer
        // is still reused.
        if(instance == null || instance.socket.isClosed())
            instance = new WQTcpSocketImp(addr, port);
        return instance;
    }
    
    @Override
    public void close() {
        if(socket != null)
            try {
                socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void finalize() {
        if(socket != null)
            try {
                socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void recv(byte[] b) throws IOException {
        int length = b.length;
        if(length > 0) {
            if(socket == null) throw new NullPointerException("Null socket.");
            // A packet may come in several segments: the header, then as much body as it names.
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // Blocks until the whole header arrives, and b must be at least WQ_HEADER_LENGTH bytes
            // long.
            in.readFully(b, 0, WQGlobal.WQ_HEADER_LENGTH);
            // Body length is bytes2Int at offset 9, clamped to the range 0 to the room left in b:
            // with 60 bytes left, 200 reads 60 and -5 reads 0.
            in.readFully(b, WQGlobal.WQ_HEADER_LENGTH,
                    Math.max(0, Math.min(WQGlobal.bytes2Int(b, 9), length - WQGlobal.WQ_HEADER_LENGTH)));
        }
    }
    
    @Override
    public void send(byte[] b) throws IOException {
        if(socket == null) throw new NullPointerException("Null socket.");
        OutputStream os = socket.getOutputStream();
        os.write(b);
        os.flush();
    }
}
