package com.bravator.sdk.protocol.socket;

import java.io.IOException;
import java.net.InetAddress;

public class WQSocketFactory {
    
    /**
     * 获取UDP或TCP Socket实例
     */
    public static IMySocket getSocket(String protocol) {
        // Protocol names match case-insensitively. Any name other than udp or tcp yields null, and
        // a null name throws NullPointerException.
        return protocol.toLowerCase().equals("udp") ? WQUdpSocketImp.getInstance() 
                : (protocol.toLowerCase().equals("tcp") ? WQTcpSocketImp.getInstance() : null);
    }
    
    /**
     * Same choice, but creates the shared instance for addr and port if it does not exist yet or
     * has been closed.
     */
    public static IMySocket getSocket(String protocol, InetAddress addr, int port)throws IOException {
        return protocol.toLowerCase().equals("udp") ? WQUdpSocketImp.getInstance(addr, port) 
                : (protocol.toLowerCase().equals("tcp") ? WQTcpSocketImp.getInstance(addr, port) : null);
    }
}
