/*
 * Asks the AdView, reached through the response handler, for a refreshed ad, passing true.
 */
package com.ixtavia.android.ads;

final class AdRefreshRunnable implements Runnable {
	
	private AdResponseRunnable task;
	
	AdRefreshRunnable(AdResponseRunnable task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.handler.adView.requestRefreshedAd(true);
	}
}
