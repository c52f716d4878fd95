/*
 * Slides the banner's text view down from 40 pixels above into place at a steady speed over
 * transitionDelayMs, and keeps it at the end position. Its TextAnimationListener sets the text as
 * the slide begins.
 */
package com.ixtavia.android.ads;

import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import java.lang.ref.WeakReference;

final class SlideInRunnable implements Runnable {

	private WeakReference bannerRef;
	
	final AdBannerView banner;

	public SlideInRunnable(final AdBannerView banner) {
		this.banner = banner;
		this.bannerRef = new WeakReference(banner);
	}

	@Override
	public final void run() {
		try {
			// Does nothing once the weak reference is cleared; any exception is dropped.
			if (this.bannerRef.get() != null) {
				TranslateAnimation transition = new TranslateAnimation(0F, 0F, -40f, 0f);
				transition.setFillAfter(true);
				transition.setInterpolator(new LinearInterpolator());
				transition.setDuration(banner.transitionDelayMs);
				transition.setAnimationListener(new TextAnimationListener(this));
				banner.textView.startAnimation(transition);
			} 
		} catch (Exception e){}
	}	
}
