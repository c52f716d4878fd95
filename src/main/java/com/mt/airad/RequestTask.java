package com.mt.airad;

import java.util.TimerTask;

final class RequestTask extends TimerTask {

	private AdManager adManager;
	
	RequestTask(AdManager adman){
		super();
		this.adManager = adman;
	}
	@Override
	public final void run() {
		adManager.loadAds();		
	}
}
