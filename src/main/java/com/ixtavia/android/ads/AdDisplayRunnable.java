package com.ixtavia.android.ads;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

/**
 * UI-thread step that builds the banner view and either shows it directly or flips to it.
 */
final class AdDisplayRunnable implements Runnable {

	private final AdData ad;
	private final int visibility;
	private AdRequestRunnable requestTask;

	AdDisplayRunnable(AdRequestRunnable requestTask, AdData ad, int visibility) {
		this.requestTask = requestTask;
		this.ad = ad;
		this.visibility = visibility;
	}

	@Override
	public final void run() {
		requestTask.adView.setBackgroundDrawable(AdStyle.normalBackground);
		
		// Create the subview and add it.
		int refreshInterval = 0;
		// Types other than Text and Banner keep 0 as the interval passed to AdBannerView.
		if (ad.getType() == AdType.Text) {
			refreshInterval = requestTask.adView.textRefreshInterval;
		} else if (ad.getType() == AdType.Banner) {
			refreshInterval = requestTask.adView.imageRefreshInterval;
		}
		final AdBannerView newAdView = new AdBannerView(requestTask.adView.context, ad, refreshInterval);
		// Fixed 320x48 slot centered horizontally in the parent layout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(320, 48);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		newAdView.setLayoutParams(params);

		// A view that is not visible only records the new banner as current; it is not added to the
		// layout here.
		if (visibility != View.VISIBLE) {
			requestTask.adView.currentAd = newAdView;
		} else {
			requestTask.adView.addView(newAdView);

			// Show the first ad directly; flip over to any later ad.
			if (requestTask.adView.currentAd == null) {
				AdView.setCurrentAd(requestTask.adView, newAdView);
				try {
					newAdView.startRotation();
				} catch (Exception e) {
				}
			} else {
				final AdView adView = requestTask.adView;

				// Hidden until the flip ends; FlipAnimationListener then posts ZoomInTransition to
				// reveal it.
				newAdView.setVisibility(View.GONE);

				// Parameter of the ad rotation: How far to rotate and where
				// the center of rotation is.
				float fromAngle;
				final float toAngle = -90.0f;
				final float centerX;
				final float centerY;
				final float depthZ;
				final boolean reverse;

				fromAngle = 0;
				centerX = adView.getWidth() / 2.0f;
				centerY = adView.getHeight() / 2.0f;
				// Depth scales with width, e.g. a 320-pixel-wide view gives -128.
				depthZ = adView.flipDepthFactor * adView.getWidth();
				reverse = true;

				// Create and run the animation.
				final FlipAnimation rotation = new FlipAnimation(fromAngle, toAngle, centerX, centerY, depthZ, reverse);
				rotation.setDuration(adView.animationDuration);
				rotation.setFillAfter(true);
				rotation.setInterpolator(new AccelerateInterpolator());
				rotation.setAnimationListener(new FlipAnimationListener(adView, newAdView));
				adView.startAnimation(rotation);
			}

		}

		// Runs for every visibility, after the banner has been set up or recorded.
		requestTask.adView.handler.post(new RefreshNotifier(requestTask.adView, visibility));

		requestTask.adView.requestFinished();

		if (requestTask.adView.intervalOverridden) {
			this.requestTask.adView.scheduleNextAdRequest();
		}
	}
}
