/*
 * Timer job that runs AdManager.initialize for its manager with the restart flag given at
 * construction.
 */
package com.mt.airad;

import java.util.TimerTask;

final class InitializeTask extends TimerTask {

	private AdManager adManager;
	private boolean restart;
	
	InitializeTask(AdManager adManager, boolean restart){
		super();
		this.adManager = adManager;
		this.restart = restart;
	}
	@Override
	public final void run() {
		AdManager.initialize(adManager, restart);
	}
}
