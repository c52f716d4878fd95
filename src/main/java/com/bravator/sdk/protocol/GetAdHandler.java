/*
 * Handles an ad-fetch request on the fetch thread's handler: the message carries a profile, a
 * command code and a count of ads wanted. It does nothing unless the shared handler status is
 * IDLE. Otherwise it loops, sending one command per ad and blocking on the current ad entity until
 * it is notified or times out. Each ad not marked as dump is passed to the communicator. A dumped
 * ad restarts the sequence with GET_AD and the last stored profile. The status returns to IDLE on
 * exit, including when an exception is thrown.
 */
package com.bravator.sdk.protocol;

import android.os.Handler;
import android.os.Message;

import com.bravator.sdk.protocol.cmd.WQCMDGenerator;
import com.bravator.sdk.protocol.cmd.WQCommandContent;
import com.bravator.sdk.protocol.cmd.WQGlobal;
import com.bravator.sdk.protocol.entity.WQAdEntity;

final class GetAdHandler extends Handler
{

    GetAdHandler(WQHandler.WQGetAdThread thread)
    {
        super();
        getAdThread = thread;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            if(getAdThread.handler.mHandlerStatus != WQHandler.HANDLER_STATUS.IDLE) {
            	// 忙：上一个任务还未完成
            	return;
            }
            // message.obj must be a WQGetAdArg; any other type throws here, before the status has
            // been changed.
            WQHandler.WQGetAdArg getAdArg = (WQHandler.WQGetAdArg)message.obj;
            String clientProfile = getAdArg.getClientProfile();
            WQGlobal.WQ_NET_CMD_CMD_CODE code = getAdArg.getCode();
            int count = getAdArg.getCount();
          
            // 循环获取多条广告
            int i = 0;
            String profile = clientProfile;
    		while(count > 0){
            	getAdThread.handler.mHandlerStatus = WQHandler.HANDLER_STATUS.NEXT_AD;
    			getAdThread.handler.mTransferData.moveToNextConversation();
    			// Only the first request of a GET_AD run uses GET_AD, and later ones use
    			// GET_NEXT_AD, so a count of 3 sends GET_AD, GET_NEXT_AD, GET_NEXT_AD; other codes
    			// are passed through unchanged.
    			if(i != 0 && code == WQGlobal.WQ_NET_CMD_CMD_CODE.enum_CMD_GET_AD){
    				code = WQGlobal.WQ_NET_CMD_CMD_CODE.enum_CMD_GET_NEXT_AD;
    			}else if(i == 0 && code == WQGlobal.WQ_NET_CMD_CMD_CODE.enum_CMD_GET_AD){
    				getAdThread.handler.mHandlerStatus = WQHandler.HANDLER_STATUS.FIRST_AD;
    				
    				// lastProfile is filled from the request only when it is blank, so a profile
    				// stored earlier is kept for later retries.
    				if(getAdThread.handler.lastProfile.trim().length() == 0){
    					getAdThread.handler.lastProfile = clientProfile;
    				}	
    			}
    			// 生成广告实体
    			getAdThread.handler.mCurrAdEntity = new WQAdEntity();
    			WQCommandContent cmdGetAd = WQCMDGenerator.GenCMD(code, profile);
    			// The lock is on the entity just created, so whatever fills and notifies it must
    			// use the same instance held in mCurrAdEntity.
    			synchronized(getAdThread.handler.mCurrAdEntity){
    				getAdThread.handler.needReply();
    				getAdThread.handler.sendCommand(cmdGetAd);
    				// wait releases the monitor; after a timeout a fresh entity still reports
    				// isDump() false, so it is delivered like a received ad.
    				getAdThread.handler.mCurrAdEntity.wait(28000L);
    				if(!getAdThread.handler.mCurrAdEntity.isDump()){
    					// 从此处将广告传递给接口
    					getAdThread.handler.communicator.getAdComplete(getAdThread.handler.mCurrAdEntity);
    					// 发送成功，发送下一条广告请求
    					i++;
    					count--;
    					profile = clientProfile;
    				}else{
    					// 再次发送获取广告请求
    					code = WQGlobal.WQ_NET_CMD_CMD_CODE.enum_CMD_GET_AD;
    					profile = getAdThread.handler.lastProfile;
    					// count is not decremented, so a dumped ad is requested again rather than
    					// skipped; resetting i sends the next pass through the FIRST_AD branch.
    					i = 0;
    				}
    				// Paired with needReply() before the send, once for every command sent.
    				getAdThread.handler.receiveReply();
    			}
            }
            // 此处要恢复发送状态机
            getAdThread.handler.mHandlerStatus = WQHandler.HANDLER_STATUS.IDLE;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            getAdThread.handler.mHandlerStatus = WQHandler.HANDLER_STATUS.IDLE;
        }
    }

    private WQHandler.WQGetAdThread getAdThread;
  
}
