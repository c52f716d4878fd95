/*
 * Timer job that fetches one ad's status from the AdManager's server client, by request type and
 * ad ID, and passes the result code to AdManager.handleResultCode.
 */
package com.mt.airad;

import java.util.TimerTask;

final class AdStatusTask extends TimerTask {

	private AdManager adManager;
	private String reqType;
	private String adId;
	
	AdStatusTask(AdManager adManager, String reqType,String adId){
		super();
		this.adManager = adManager;
		this.reqType = reqType;
		this.adId = adId;
	}
	@Override
	public final void run() {
		AdManager.handleResultCode(adManager, adManager.serverClient.fetchAdStatus(this.reqType, this.adId));
	}
}
