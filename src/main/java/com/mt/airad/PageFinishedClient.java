/*
 * WebView client for banner WebViews. When a page finishes, it sets the WebView's tag to Boolean
 * true for other code to read and calls AdManager.refreshIfNeeded for its manager.
 */
package com.mt.airad;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class PageFinishedClient extends WebViewClient {

	private AdManager adManager;
	private WebView webView;
	
	PageFinishedClient(AdManager adManager, WebView webView) {
		super();
		this.adManager = adManager;
		this.webView = webView;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		webView.setTag(true);
		AdManager.refreshIfNeeded(adManager);
	}	
}
