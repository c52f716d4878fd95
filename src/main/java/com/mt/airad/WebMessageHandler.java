/*
 * Handler that treats every message alike whatever its code. It takes the message object as a
 * WebView, possibly null, and passes it to AdManager.showWebView for its manager.
 */
package com.mt.airad;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

final class WebMessageHandler extends Handler {

	private AdManager adManager;
	
	WebMessageHandler(AdManager adManager){
		super();
		this.adManager = adManager;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		default:
			WebView web = (WebView) msg.obj;
			AdManager.showWebView(adManager, web);
			break;
		}		
	}
}
