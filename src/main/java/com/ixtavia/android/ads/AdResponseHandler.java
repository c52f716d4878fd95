package com.ixtavia.android.ads;

import org.json.JSONObject;

/**
 * Runs on the loader's thread: parsing happens here, view changes go through the handler.
 */
final class AdResponseHandler implements JsonResultHandler {

	final AdView adView;

	AdResponseHandler(AdView adView) {
		this.adView = adView;
	}

	@Override
	public final void handleResult(JSONObject settings) {
		// Parse the json
		final boolean settingsLoaded = AdView.loadSettings(adView, settings);
			
		// We now have everything we need; return to the UI thread and finish
		// initializing the AdView.
		adView.handler.post(new AdResponseRunnable(this, settingsLoaded));
	}
}
