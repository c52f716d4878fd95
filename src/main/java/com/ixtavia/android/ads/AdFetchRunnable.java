/*
 * Creates an AdLoader with an AdResponseHandler as its listener before calling initialize, which
 * starts settings loading.
 */
package com.ixtavia.android.ads;

final class AdFetchRunnable implements Runnable {
	
	private AdView adView;

	AdFetchRunnable(AdView adView) {
		this.adView = adView;
	}

	@Override
	public final void run() {
		AdLoader loader = new AdLoader(adView.context);
		loader.setListener(new AdResponseHandler(adView));
		loader.initialize();
	}
}
