/*
 * WebView client for MultiAD that ties page loading to the activity's controls. A page start fades
 * in the progress bar, a finished page shows the close button and enables the WebView, and an
 * error marks the load failed. Links with mail, map, phone, store, SMS or content schemes go to
 * other apps by intent. Every other link loads in the same WebView.
 */
package com.mt.airad;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MultiAdWebViewClient extends WebViewClient {

	private MultiAD activity;
	
	MultiAdWebViewClient(MultiAD ad) {
		super();
		this.activity = ad;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		// The bitmap is set only while the button is still hidden. If AdConfig.closeBitmap is
		// null, the button stays invisible and only Back closes.
		if (activity.closeButton.getVisibility() != View.VISIBLE) {
			if (AdConfig.closeBitmap != null) {
				activity.closeButton
						.setImageBitmap(AdConfig.closeBitmap);
				activity.closeButton.setVisibility(View.VISIBLE);
			}
		}
		// Re-enables the WebView that onCreate disabled.
		activity.webView.setEnabled(true);
		super.onPageFinished(view, url);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Null once loading completed or the page is closing, so later navigations show no bar.
		if(activity.progressBar != null){
			activity.progressBar.setVisibility(View.VISIBLE);
			final AlphaAnimation alpha = new AlphaAnimation(0.0f, 1.0f);
			alpha.setDuration(800);
			activity.progressBar.startAnimation(alpha);
		}
    	super.onPageStarted(view, url, favicon);
    }

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Read by ProgressChromeClient and onDestroy to suppress the show and finish reports.
		activity.loadFailed = true;
		 super.onReceivedError(view, errorCode, description, failingUrl);
	}

	// To handle "mailto:" and "geo:" links, and in general, any other link in
	// the creative that the app can handle; you should override
	// shouldOverrideUrlLoading(...)
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("mailto:")
				|| url.startsWith("geo:")
				|| url.startsWith("tel:")
				|| url.startsWith("market:")
				|| url.startsWith("smsto:")
				|| url.startsWith("sms:")
				|| url.startsWith("content:")) {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			try {
				activity.startActivity(i);
			} catch (ActivityNotFoundException e) {
				// no app on the device handles this link; the page stays as it is
			}
		} else {
			view.loadUrl(url);
		}
			
		// Always true, because other links are loaded explicitly above and the listed schemes are
		// handed out.
		return true;
	}

}
