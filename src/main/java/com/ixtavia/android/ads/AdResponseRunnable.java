package com.ixtavia.android.ads;

final class AdResponseRunnable implements Runnable {
	
	final AdResponseHandler handler;
	private final boolean hasAds;

	AdResponseRunnable(AdResponseHandler adResponseHandler, boolean hasAds) {
		this.handler = adResponseHandler;
		this.hasAds = hasAds;
	}

	@Override
	public final void run() {
		// When overridden, values from the response replace the current color and refresh settings
		// before they are applied.
		if (handler.adView.overridden) {
			// Use developer overrides.
			handler.adView.textColor = handler.adView.jsonTextColor;
			handler.adView.backgroundColor = handler.adView.jsonBackgroundColor;
			handler.adView.refreshInterval = handler.adView.refreshSeconds;
		}

		// Apply the colors and set the refresh interval.
		handler.adView.setTextColor(handler.adView.textColor);
		handler.adView.setBackgroundColor(handler.adView.backgroundColor);
		handler.adView.setRequestInterval(handler.adView.refreshInterval);

		handler.adView.ready = hasAds;
		
		// The first refreshed ad is requested on a new thread so the UI thread does not block on
		// the network.
		new Thread(new AdRefreshRunnable(this)).start();
	}
}
