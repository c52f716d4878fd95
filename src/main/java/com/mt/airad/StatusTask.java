package com.mt.airad;

import java.util.TimerTask;

final class StatusTask extends TimerTask {

	private AdManager adManager;
	
	StatusTask(AdManager adManager){
		super();
		this.adManager = adManager;
	}
	@Override
	public final void run() {
		adManager.refreshAd();		
	}
}
