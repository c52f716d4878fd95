package com.mt.airad;

import java.util.TimerTask;

final class StatusTask extends TimerTask {

	private AdManager adManager;
	
	StatusTask(AdManager adman){
		super();
		this.adManager = adman;
	}
	@Override
	public final void run() {
		adManager.refreshAd();		
	}
}
