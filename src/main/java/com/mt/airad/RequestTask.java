package com.mt.airad;

import java.util.TimerTask;

final class RequestTask extends TimerTask {

	private AdManager adManager;
	
	RequestTask(AdManager adManager){
		super();
		this.adManager = adManager;
	}
	@Override
	public final void run() {
		adManager.loadAds();		
	}
}
