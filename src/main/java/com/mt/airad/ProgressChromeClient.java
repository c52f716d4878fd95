/*
 * Mirrors WebView loading progress onto MultiAD's progress bar. At 100 percent it fades the bar
 * out and sets the activity's progressBar to null to mark completion. It then reports the ad shown
 * unless the load failed.
 */
package com.mt.airad;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {

	private MultiAD activity;

	ProgressChromeClient(MultiAD ad) {
		super();
		this.activity = ad;
	}
	
	@Override
    public final void onProgressChanged(WebView view, int newProgress) {
		if(activity.progressBar != null){
			if(newProgress == 100){
				activity.progressBar.setProgress(newProgress);
				if(activity.progressBar != null){
					activity.progressBar.setVisibility(View.GONE);
					final AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
					alpha.setDuration(800);
					activity.progressBar.startAnimation(alpha);
					// From here on, this and any later progress event is ignored, so showAd is
					// sent at most once per activity.
					activity.progressBar = null;
					if(!activity.loadFailed && activity.adManager != null)
						activity.adManager.showAd(activity.adId);
				}
			}else{
				activity.progressBar.setProgress(newProgress);
			}
		}
      super.onProgressChanged(view, newProgress);
    }
}
