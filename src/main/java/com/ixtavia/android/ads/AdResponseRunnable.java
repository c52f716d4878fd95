/*
 * Applies loaded settings on the UI thread. When the view is overridden, the JSON colors and
 * refresh seconds replace the active values; the colors and interval are then applied, ready
 * records whether loading succeeded, and a refresh starts.
 */
package com.ixtavia.android.ads;

final class AdResponseRunnable implements Runnable {
	
	final AdResponseHandler handler;
	private final boolean settingsLoaded;

	AdResponseRunnable(AdResponseHandler adResponseHandler, boolean settingsLoaded) {
		this.handler = adResponseHandler;
		this.settingsLoaded = settingsLoaded;
	}

	@Override
	public final void run() {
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

		// Set before the refresh thread starts.
		handler.adView.ready = settingsLoaded;
		
		// The refresh call runs on a new thread instead of this one.
		new Thread(new AdRefreshRunnable(this)).start();
	}
}
