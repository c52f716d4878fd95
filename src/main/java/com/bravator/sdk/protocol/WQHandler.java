package com.bravator.sdk.protocol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bravator.sdk.protocol.cmd.WQCMDGenerator;
import com.bravator.sdk.protocol.cmd.WQCmdContentBase;
import com.bravator.sdk.protocol.cmd.WQGlobal;
import com.bravator.sdk.protocol.cmd.WQHelloContent;
import com.bravator.sdk.protocol.cmd.WQTransferData;
import com.bravator.sdk.protocol.entity.WQAdEntity;
import com.bravator.sdk.protocol.socket.WQSocketFactory;
import com.bravator.sdk.service.ADCallback;
import com.bravator.sdk.service.ADCommunicator;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.util.Timer;

/**
 * A session with the ad server over "tcp" or "udp": hello, ads fetched one by one on the get-ad
 * thread and handed to the callback, bye. Packets go out through the engine thread.
 */
public class WQHandler
{

    public WQHandler(String protocol, InetAddress addr, int port, ADCallback callback) throws IOException
    {
        // Both threads are started and the constructor blocks until each has its handler. An
        // interrupt while waiting is turned into an InterruptedIOException.
        communicator = new ADCommunicator(callback);
        engineThread = new WQSDKEngineThread(this, WQSocketFactory.getSocket(protocol, addr, port));
        engineThread.start();
        getAdThread = new WQGetAdThread(this);
        getAdThread.start();
        try {
            engineThread.getSendHandler();
            getAdThread.getHandler();
        } catch(InterruptedException e) {
            throw new InterruptedIOException();
        }
    }

    /** Sends Hello and waits for the server's; true when it came. */
    public boolean hello(String publisherID)
    {
        byte reply[];
        synchronized(lock)
        {
            // Cleared so a reply left from an earlier call is not taken as this Hello's.
            mRecvBuf = null;
            WQGlobal.setBytesZero(engineThread.recvBuffer);
            send(WQCMDGenerator.GenHello(publisherID), WQGlobal.WQ_NET_COMM_TYPE.enum_SEND_SYNC);
            try {
                // Waits at most SYNC_TIMEOUT (10 s). If nothing arrives, mRecvBuf stays null and
                // hello returns false.
                lock.wait(SYNC_TIMEOUT);
            } catch(InterruptedException e) {
                // The interrupt flag is restored for the caller, and whatever reply is present is
                // used.
                Thread.currentThread().interrupt();
            }
            reply = mRecvBuf;
        }
        // No retry of Hello follows, whether it was answered or timed out.
        cancelRetryTimer();
        // Only a Hello counts as success. A null from unpack fails the instanceof test.
        return reply != null && WQTransferData.unpack(reply) instanceof WQHelloContent;
    }

    /** Fetches count ads one by one; each complete one goes to the callback. */
    public void getAd(String clientProfile, int count)
    {
        // Returns at once, and the fetching runs on the get-ad thread. The handler is non-null
        // because the constructor waited for it.
        Message.obtain(getAdThread.getAdHandler, 0,
                new WQGetAdArg(clientProfile, WQGlobal.WQ_NET_CMD_CMD_CODE.enum_CMD_GET_AD, count)).sendToTarget();
    }

    /** Sends Bye, then stops the threads and closes the connection. */
    public void bye()
    {
        // Switched to no-reply mode first, because Bye gets no reply and must not be read for or
        // retried.
        receiveReply();
        sendCommand(WQCMDGenerator.GenBye(0, new byte[WQGlobal.WQ_DETAIL_STATUS_LENGTH], "bye"));
        // quitSafely still runs the messages already due before the looper stops.
        getAdThread.getAdHandler.getLooper().quitSafely();
        // The stop is posted after the Bye, so the Bye goes out before the socket closes.
        engineThread.quit();
    }

    public WQAdEntity getCurrAdEntity()
    {
        return mCurrAdEntity;
    }

    /** Ends the wait for the current ad: complete, or dumped to be asked for again. */
    public void finishAd(boolean dump)
    {
        // Read once, because the volatile field may be replaced meanwhile.
        WQAdEntity ad = mCurrAdEntity;
        if(ad == null)
            return;
        synchronized(ad)
        {
            // The state is set under the entity's lock before notify, so the woken waiter sees it.
            if(dump)
                ad.setDump(true);
            else
                ad.setIsValid(true);
            ad.notify();
        }
    }

    /** Packets sent from now on want a reply. */
    void needReply()
    {
        // In this mode each packet sent is read for a reply and retried.
        mCommType = WQGlobal.WQ_NET_COMM_TYPE.enum_SEND_ASYNC;
    }

    /** Packets sent from now on want none. */
    void receiveReply()
    {
        mCommType = WQGlobal.WQ_NET_COMM_TYPE.enum_SEND_NO_RECV;
    }

    void sendCommand(WQCmdContentBase cmd)
    {
        send(cmd, mCommType);
    }

    private void send(WQCmdContentBase cmd, WQGlobal.WQ_NET_COMM_TYPE type)
    {
        try {
            // Packing runs on the calling thread. The mode's value travels as message.what.
            Message.obtain(engineThread.getSendHandler(), type.getValue(), mTransferData.pack(cmd)).sendToTarget();
        } catch(InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    void cancelRetryTimer()
    {
        // Read once into a local, because the volatile field may be replaced between the test and
        // the cancel.
        Timer timer = m_RetryTimer;
        if(timer != null)
            timer.cancel();
    }

    void setRecvBuf(byte recvBuf[])
    {
        mRecvBuf = recvBuf;
    }

    enum HANDLER_STATUS
    {
        IDLE, FIRST_AD, NEXT_AD
    }

    /** What GetAdHandler is asked to do: count ads for clientProfile, starting with code. */
    static final class WQGetAdArg
    {

        WQGetAdArg(String clientProfile, WQGlobal.WQ_NET_CMD_CMD_CODE code, int count)
        {
            this.clientProfile = clientProfile;
            this.code = code;
            this.count = count;
        }

        String getClientProfile() { return clientProfile; }

        WQGlobal.WQ_NET_CMD_CMD_CODE getCode() { return code; }

        int getCount() { return count; }

        private final String clientProfile;
        private final WQGlobal.WQ_NET_CMD_CMD_CODE code;
        private final int count;
    }

    /** Runs GetAdHandler on its own looper, so fetching may block. */
    static final class WQGetAdThread extends Thread
    {

        WQGetAdThread(WQHandler handler)
        {
            super("WQGetAd");
            this.handler = handler;
        }

        @Override
        public void run()
        {
            Looper.prepare();
            // The handler is created under the lock, so getHandler's waiters see it once notified.
            synchronized(this)
            {
                getAdHandler = new GetAdHandler(this);
                notifyAll();
            }
            Looper.loop();
        }

        synchronized Handler getHandler() throws InterruptedException
        {
            // Loops, because wait may return before the handler exists.
            while(getAdHandler == null)
                wait();
            return getAdHandler;
        }

        final WQHandler handler;
        private Handler getAdHandler;
    }

    // Held by a sync sender while it waits and by the send handler while it hands the reply over.
    static final Object lock = new Object();
    /**
     * 10 s, the longest hello waits for the server's reply.
     */
    private static final long SYNC_TIMEOUT = 10000L;

    private final WQSDKEngineThread engineThread;
    private final WQGetAdThread getAdThread;
    final ADCommunicator communicator;
    final WQTransferData mTransferData = new WQTransferData();
    volatile HANDLER_STATUS mHandlerStatus = HANDLER_STATUS.IDLE;
    volatile WQAdEntity mCurrAdEntity;
    String lastProfile = "";
    volatile Timer m_RetryTimer;
    int m_TimerCount;
    private volatile byte mRecvBuf[];
    /**
     * Starts in no-reply mode until needReply is called.
     */
    private volatile WQGlobal.WQ_NET_COMM_TYPE mCommType = WQGlobal.WQ_NET_COMM_TYPE.enum_SEND_NO_RECV;
}
