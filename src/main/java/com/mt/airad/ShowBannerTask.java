package com.mt.airad;

import java.util.TimerTask;

final class ShowBannerTask extends TimerTask {

	private AdManager adManager;
	private boolean visible;
	
	ShowBannerTask(AdManager adman, boolean isVisible){
		super();
		this.adManager = adman;
		this.visible = isVisible;
	}
	@Override
	public final void run() {
		AdManager.initialize(adManager, visible);
	}
}
