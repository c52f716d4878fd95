/*
 * Timer job that calls loadAds on its AdManager each time it runs.
 */
package com.mt.airad;

import java.util.TimerTask;

final class LoadAdsTask extends TimerTask {

	private AdManager adManager;
	
	LoadAdsTask(AdManager adManager){
		super();
		this.adManager = adManager;
	}
	@Override
	public final void run() {
		adManager.loadAds();		
	}
}
