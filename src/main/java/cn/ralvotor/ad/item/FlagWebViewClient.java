/*
 * Handles FlagAdView's links: URLs ending in .apk go to the system as a view intent, and all
 * others load in the panel's own web view.
 */
package cn.ralvotor.ad.item;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FlagWebViewClient extends WebViewClient
{
	FlagWebViewClient(FlagAdView flag) {
		this.flag = flag;
	}
	private FlagAdView flag;
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
	    //如果是apk
		if (url.endsWith(".apk")) {
	        flag.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	        return true;
	    } else {
	    	flag.webView.loadUrl(url);
	    }
		return true;
	}	
}
