/*
 * Drives SlideAdView's loading state from page progress. Below 100 the spinner shows; at exactly
 * 100 the spinner is hidden and the shared container and the web view are made visible.
 */
package cn.ralvotor.ad.item;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

final class BannerChromeClient extends WebChromeClient {

    BannerChromeClient(SlideAdView banner) {
        this.banner = banner;
    }
    private SlideAdView banner;
    @Override
    public final void onProgressChanged(WebView webView, int newProgress)
    {
        super.onProgressChanged(webView, newProgress);
        // A progress value above 100 matches neither branch and changes nothing.
        if (newProgress < 100)
        {
        	banner.progressBar.setVisibility(ProgressBar.VISIBLE);
        }
        if (newProgress == 100) {
                banner.progressBar.setVisibility(ProgressBar.GONE);
                SlideAdView.container.setVisibility(View.VISIBLE);
                banner.webView.setVisibility(View.VISIBLE);
        }
    }
}
