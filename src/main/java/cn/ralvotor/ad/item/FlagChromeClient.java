/*
 * Shows FlagAdView's spinner while the page loads. At progress of 100 or more it hides the spinner
 * and makes the container and the web view visible.
 */
package cn.ralvotor.ad.item;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

final class FlagChromeClient extends WebChromeClient {

    FlagChromeClient(FlagAdView flag) {
        this.flag = flag;
    }
    private FlagAdView flag;
    @Override
    public final void onProgressChanged(WebView webView, int newProgress)
    {
        super.onProgressChanged(webView, newProgress);
        if (newProgress < 100)
        {
        	flag.progressBar.setVisibility(ProgressBar.VISIBLE);
        }else{
                flag.progressBar.setVisibility(ProgressBar.GONE);
                FlagAdView.container.setVisibility(View.VISIBLE);
                flag.webView.setVisibility(View.VISIBLE);
        }
    }
}
