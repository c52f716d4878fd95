package com.bravator.sdk.protocol;

import android.os.Message;

import com.bravator.sdk.protocol.cmd.WQGlobal;

import java.util.TimerTask;

/**
 * Fires when no reply came in time: sends the pending message again through the send handler, or,
 * once an async packet has gone out WQ_MAX_SEND_TIMES times, gives up and dumps the ad in progress.
 */
final class RetryTask extends TimerTask
{

    RetryTask(WQSDKEngineThread thread)
    {
        engineThread = thread;
    }

    @Override
    public void run()
    {
        // Reset here so the next ad starts counting from zero.
        if(engineThread.failCount >= WQGlobal.WQ_MAX_SEND_TIMES)
        {
            engineThread.failCount = 0;
            engineThread.handler.finishAd(true);
            return;
        }
        try {
            // getSendHandler blocks only until the engine's looper has its handler.
            Message message = engineThread.getSendHandler().obtainMessage();
            // A fresh Message takes the pending one's fields, because a Message already sent
            // cannot be sent again.
            message.copyFrom(engineThread.pendingMessage);
            message.sendToTarget();
        } catch(InterruptedException e) {
            e.printStackTrace();
        }
    }

    private final WQSDKEngineThread engineThread;
}
