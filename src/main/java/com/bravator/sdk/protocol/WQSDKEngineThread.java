package com.bravator.sdk.protocol;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.bravator.sdk.protocol.cmd.WQCmdContentBase;
import com.bravator.sdk.protocol.cmd.WQGlobal;
import com.bravator.sdk.protocol.cmd.WQTransferData;
import com.bravator.sdk.protocol.socket.IMySocket;

import java.io.IOException;

/**
 * Sends packets on its own looper (SendMessageHandler) and reads the replies on a second thread
 * (recvHandler), one read for each packet sent that wants a reply.
 */
final class WQSDKEngineThread extends Thread
{

    WQSDKEngineThread(WQHandler handler, IMySocket socket)
    {
        super("WQSDKEngine");
        this.handler = handler;
        this.socket = socket;
        recvThread = new HandlerThread("WQSDKRecv");
        // Started here so recvHandler has a looper before run begins.
        recvThread.start();
        recvHandler = new Handler(recvThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                // what holds the comm type of the packet just sent, which decides where the reply
                // goes.
                receive(message.what);
            }
        };
    }

    @Override
    public void run()
    {
        Looper.prepare();
        synchronized(this)
        {
            // Same handshake as WQGetAdThread: getSendHandler waits until this is set.
            sendHandler = new SendMessageHandler(this);
            notifyAll();
        }
        Looper.loop();
    }

    synchronized Handler getSendHandler() throws InterruptedException
    {
        while(sendHandler == null)
            wait();
        return sendHandler;
    }

    static void sendBytes(WQSDKEngineThread thread, byte packet[]) throws IOException
    {
        thread.socket.send(packet);
    }

    /**
     * Reads one packet. A malformed one, a repeat or a stray is dropped (the retry timer then
     * sends again); a reply to a sync send goes to the waiting send handler, any other reply is
     * acted on and its answer sent.
     */
    private void receive(int what)
    {
        // A fresh buffer for each read, sized to the largest packet.
        byte packet[] = new byte[WQGlobal.WQ_MAX_PACKET_LENGTH];
        try {
            socket.recv(packet);
        } catch(IOException e) {
            // A failed read is dropped. The retry timer sends again.
            return;
        }
        WQCmdContentBase reply = WQTransferData.unpack(packet);
        if(reply == null || !handler.mTransferData.isReply(reply))
            return;
        // A good reply stops the retry and zeroes the count, so failCount only counts misses in a
        // row.
        handler.cancelRetryTimer();
        failCount = 0;
        if(what == WQGlobal.WQ_NET_COMM_TYPE.enum_SEND_SYNC.getValue())
        {
            synchronized(syncLock)
            {
                // Copied under syncLock before notify, so the waiter reads a complete packet.
                WQGlobal.copyFromBytes2Bytes(recvBuffer, 0, packet, 0, packet.length);
                syncLock.notify();
            }
            return;
        }
        // Runs on the receive thread. Any answer goes out in the current comm mode.
        WQCmdContentBase answer = reply.doAction(handler);
        if(answer != null)
            handler.sendCommand(answer);
    }

    /** Stops both threads and closes the socket once the packets posted before have gone out. */
    void quit()
    {
        // Posted to the send looper, so it runs after the packets already queued.
        // Looper.myLooper() there is that looper.
        sendHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.cancelRetryTimer();
                socket.close();
                recvThread.quit();
                Looper.myLooper().quit();
            }
        });
    }

    final WQHandler handler;
    private final IMySocket socket;
    private final HandlerThread recvThread;
    private SendMessageHandler sendHandler;
    final Handler recvHandler;
    final Object syncLock = new Object();
    final byte recvBuffer[] = new byte[WQGlobal.WQ_MAX_PACKET_LENGTH];
    Message pendingMessage;
    RetryTask retryTask;
    /**
     * Volatile, because both the receive thread and the retry timer's thread touch it.
     */
    volatile int failCount;
}
