package com.mt.airad;

import java.util.TimerTask;

final class FetchTask extends TimerTask {

	private AdManager adManager;
	private String key;
	private String defaultValue;
	
	FetchTask(AdManager adman, String k,String v){
		super();
		this.adManager = adman;
		this.key = k;
		this.defaultValue = v;
	}
	@Override
	public final void run() {
		AdManager.handleResultCode(adManager, adManager.serverClient.fetchAdStatus(this.key, this.defaultValue));
	}
}
