/*
 * Keeps SlideAdView's links inside its own web view, except URLs ending in .apk, which go to the
 * system as a view intent.
 */
package cn.ralvotor.ad.item;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BannerWebViewClient extends WebViewClient
{
	BannerWebViewClient(SlideAdView banner) {
		this.banner = banner;
	}
	private SlideAdView banner;
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
	    //如果是apk
		if (url.endsWith(".apk")) {
	        banner.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	        return true;
	    } else {
	        banner.webView.loadUrl(url);
	    }
		// Both branches return true, so the WebView never loads a URL itself; the else branch
		// loads it explicitly.
		return true;
	}
}
