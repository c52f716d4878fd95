package com.bravator.sdk.protocol.socket;

import java.io.IOException;

/**
 * A connection to the ad server, over UDP or TCP (WQSocketFactory).
 */
public interface IMySocket {

    void close();

    /** Reads one packet into b. */
    void recv(byte[] b) throws IOException;

    /**
     * The counterpart of recv: b goes out as one packet.
     */
    void send(byte[] b) throws IOException;
}
