/*
 * Timer job that updates the location through the AdManager's location helper, only while the
 * manager's config is enabled.
 */
package com.mt.airad;

import java.util.TimerTask;

final class PollTask extends TimerTask {

	private AdManager adManager;
	
	PollTask(AdManager adManager){
		super();
		this.adManager = adManager;
	}
	@Override
	public final void run() {
		if(adManager.config.enabled)
			adManager.locationHelper.updateLocation();
	}
}
