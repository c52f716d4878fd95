package com.bravator.sdk.protocol.socket;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * UDP协议的UDPSocket单例和资源管理相关实现
 * @see IMySocket
 */
public class WQUdpSocketImp implements IMySocket {
    // 单例实例
    private static WQUdpSocketImp instance;
    private InetAddress address; private int port; private DatagramSocket socket;
    
    public WQUdpSocketImp(InetAddress address, int port)throws SocketException {
        this.address = address;
        this.port = port;
        // An unbound socket on a local port the system picks; address and port are used only when
        // sending.
        this.socket = new DatagramSocket();
    }
    
    /**
     * 获取UDPSocket实例，如果尚未创建UDPSocket的实例则返回null
     */
    public static IMySocket getInstance() {
        return instance;
    }
    
    /**
     * 获取UDPSocket实例，如果尚未创建UDPSocket的实例则创建实例并返回
     * @param addr 唯一的IP地址
     * @param port 通信的端口
     */
    public static IMySocket getInstance(InetAddress addr, int port)throws SocketException {
        // Unlike the TCP version, a later call moves the existing instance to the new address and
        // port while keeping the same socket; a closed socket is replaced.
        if(instance == null || instance.socket.isClosed()) instance = new WQUdpSocketImp(addr, port);
        else {
            instance.address = addr;
            instance.port = port;
        }
        return instance;
    }
    
    /**
     * 关闭UDPSocket连接
     */
    @Override
    public void close() {
        if(socket != null) socket.close();
    }
    
    /**
     * 回收UDPSocket连接
     */
    @Override
    protected void finalize() {
        if(socket != null) socket.close();
    }
    
    /**
     * 读取UDPSocket返回的数据包
     */
    @Override
    public void recv(byte[] b) throws IOException {
        int length = b.length;
        // An empty buffer returns at once without receiving.
        if(length > 0) {
            if(socket == null) throw new NullPointerException("Null socket.");
            DatagramPacket pkt = new DatagramPacket(b, length);
            // Blocks until a datagram arrives; anything longer than b is cut off at b.length.
            socket.receive(pkt);
        }
    }
    
    /**
     * 发送数据包
     */
    @Override
    public void send(byte[] b) throws IOException {
        if(socket == null) throw new NullPointerException("Null socket.");
        // Each send goes to whatever address and port are current at call time.
        DatagramPacket pkt = new DatagramPacket(b, b.length, address, port);
        socket.send(pkt);
    }
}
