/*
 * Sends each outgoing packet through the engine thread, then acts on the message's what value. A
 * no-receive send stops after sending. Async and sync sends both keep a copy of the message as
 * pendingMessage. They replace the retry timer with a new one that runs a RetryTask after 3000 ms,
 * and they post the same what to recvHandler. A sync send also holds WQHandler.lock and waits up
 * to 2900 ms on syncLock. It then hands a copy of a non-zero receive buffer to the handler and
 * notifies one waiter on WQHandler.lock. Only the async path increments failCount.
 */
package com.bravator.sdk.protocol;

import android.os.Handler;
import android.os.Message;

import com.bravator.sdk.protocol.cmd.WQGlobal;

import java.util.Timer;

final class SendMessageHandler extends Handler
{

    SendMessageHandler(WQSDKEngineThread thread)
    {
        super();
        engineThread = thread;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            // message.obj must be a byte array; anything else throws and is only printed by the
            // catch below.
            byte packet[] = (byte[])message.obj;
            WQSDKEngineThread.sendBytes(engineThread, packet);
            if(message.what == WQGlobal.WQ_NET_COMM_TYPE.enum_SEND_NO_RECV.getValue());
            else
            if(message.what == WQGlobal.WQ_NET_COMM_TYPE.enum_SEND_ASYNC.getValue())
            {
                // Android recycles a Message after handleMessage returns, so the fields are copied
                // into a new instance for the retry task.
                engineThread.pendingMessage = new Message();
                engineThread.pendingMessage.copyFrom(message);
                // With no receive handler the packet is still sent and recorded, but no retry
                // timer is started and no receive is triggered.
                if(engineThread.recvHandler != null){
                	// The old timer is cancelled before the new one replaces it, so the previous
                	// pending retry does not also fire.
                	engineThread.handler.cancelRetryTimer();
                	engineThread.handler.m_RetryTimer = new Timer();
                	engineThread.handler.m_TimerCount++;
        
                	engineThread.failCount++;
                	engineThread.retryTask = new RetryTask(engineThread);
                	engineThread.handler.m_RetryTimer.schedule(engineThread.retryTask, 3000);
                	
                	Message msg = engineThread.recvHandler.obtainMessage();
                	msg.what = message.what;
                	engineThread.recvHandler.sendMessage(msg);
                
                }
            } else
            if(message.what == WQGlobal.WQ_NET_COMM_TYPE.enum_SEND_SYNC.getValue())
            {
                engineThread.pendingMessage = new Message();
                engineThread.pendingMessage.copyFrom(message);
                if(engineThread.recvHandler != null){
                	engineThread.handler.cancelRetryTimer();
                	engineThread.handler.m_RetryTimer = new Timer();
                	engineThread.handler.m_TimerCount++;
             
                	engineThread.retryTask = new RetryTask(engineThread);
                	// The 3000 ms retry delay exceeds the 2900 ms sync wait below, so the wait
                	// ends roughly 100 ms before the retry task runs.
                	engineThread.handler.m_RetryTimer.schedule(engineThread.retryTask, 3000);
               
                	// Locks are taken in the order WQHandler.lock, then syncLock; wait releases
                	// only syncLock, so WQHandler.lock stays held while waiting.
                	synchronized(WQHandler.lock){
                		synchronized(engineThread.syncLock){
                			try{
                				Message msg = engineThread.recvHandler.obtainMessage();
                				msg.what = message.what;
                				engineThread.recvHandler.sendMessage(msg);
                				engineThread.syncLock.wait(2900);
                			}catch(InterruptedException e){
                				e.printStackTrace();
                			}
               
                		}

                		// An all-zero buffer counts as no reply; the clone gives the handler its
                		// own copy, unaffected by later writes to recvBuffer.
                		if(!WQGlobal.isZeroByte(engineThread.recvBuffer)){
                			engineThread.handler.setRecvBuf(engineThread.recvBuffer.clone());
                			WQHandler.lock.notify();
                		}
                	}	
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    private WQSDKEngineThread engineThread;
}
