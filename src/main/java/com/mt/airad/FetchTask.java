package com.mt.airad;

import java.util.TimerTask;

final class FetchTask extends TimerTask {

	private AdManager adManager;
	private String reqType;
	private String adId;
	
	FetchTask(AdManager adManager, String reqType,String adId){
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
