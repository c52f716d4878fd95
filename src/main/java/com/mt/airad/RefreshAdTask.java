/*
 * Timer job that calls refreshAd on its AdManager whenever the timer fires.
 */
package com.mt.airad;

import java.util.TimerTask;

final class RefreshAdTask extends TimerTask {

	private AdManager adManager;
	
	RefreshAdTask(AdManager adManager){
		super();
		this.adManager = adManager;
	}
	@Override
	public final void run() {
		adManager.refreshAd();		
	}
}
