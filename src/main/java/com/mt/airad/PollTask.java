package com.mt.airad;

import java.util.TimerTask;

final class PollTask extends TimerTask {

	private AdManager adManager;
	
	PollTask(AdManager adman){
		super();
		this.adManager = adman;
	}
	@Override
	public final void run() {
		if(adManager.config.enabled)
			adManager.locationHelper.updateLocation();
	}
}
