/*
 * When the flip animation on the AdView ends, posts a ZoomInTransition for the new banner to the
 * view's queue. Start and repeat events are ignored.
 */
package com.ixtavia.android.ads;

import android.view.animation.Animation;

final class FlipAnimationListener implements Animation.AnimationListener {
	private AdView adView;
	private final AdBannerView banner;

	FlipAnimationListener(AdView adView, AdBannerView banner) {
		this.adView = adView;
		this.banner = banner;
	}

	public final void onAnimationStart(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationEnd(Animation animation) {
		adView.post(new ZoomInTransition(adView, banner));
	}
}
