/*
 * Requests one ad through AdLoader and checks it. A valid ad is handed to the view as an
 * AdDisplayRunnable; otherwise the request is marked finished and, if needed, the next one is
 * scheduled. Refresh requests also post a ReceiveNotifier carrying the ad, even when the ad is
 * null. Any exception marks the request finished and is logged.
 */
package com.ixtavia.android.ads;

import android.util.Log;

final class AdRequestRunnable implements Runnable {

	/**
	 * Package-visible so that AdDisplayRunnable can reach the view.
	 */
	final AdView adView;
	private final boolean refresh;

	AdRequestRunnable(AdView adView, boolean isRefreshRequest) {
		this.adView = adView;
		this.refresh = isRefreshRequest;
	}

	@Override
	public final void run() {
		try {
			// Chosen before the network request so the display step uses the visibility in effect
			// when the request began.
			int visibility = AdView.visibilityOf(this.adView);
			
			// Request an ad.
			AdLoader loader = new AdLoader(adView.context);
			AdData ad = loader.requestAd();

			if (refresh) {
				adView.handler.post(new ReceiveNotifier(adView, ad));
			}

			if (ad != null) {
				// Rules for a valid ad: None and Unknow are always rejected; Text needs non-empty
				// text; Banner needs a banner drawable. Example: a Text ad with "" is rejected.
				boolean hasError = false;
				if (ad.getType() == AdType.None || ad.getType() == AdType.Unknow) {
					hasError = true;
				}
				
				if (ad.getType() == AdType.Text) {
					if (ad.getText() == null || ad.getText().length() == 0 ) {
						hasError = true;
					}
				}
				
				if (ad.getType() == AdType.Banner) {
					if (ad.getBanner() == null) {
						hasError = true;
					}
				}
				
				if (!hasError) {
					// Display the ad if valid.
					adView.post(new AdDisplayRunnable(this, ad, visibility));
				} else {
					adView.requestFinished();
					if (this.adView.intervalOverridden) {
						this.adView.scheduleNextAdRequest();
					}
				}
			} else {
				adView.requestFinished();
				
				// A null ad schedules the next request only when the view is not refreshing,
				// whereas a rejected ad schedules it either way.
				if (this.adView.intervalOverridden && !refresh) {
					this.adView.scheduleNextAdRequest();
				}
			}
		} catch (Exception e) {
			// This path does not schedule another request.
			adView.requestFinished();
			Log.e("AdSDK", "Unhandled exception requesting a fresh ad.", e);
		}
	}
}
