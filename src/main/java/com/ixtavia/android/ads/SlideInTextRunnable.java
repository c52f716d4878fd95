/*
 * Runs the same 40-pixel slide as SlideInRunnable, but keeps a texts array and a position. It
 * reports to a SlideAnimationListener instead of a TextAnimationListener.
 */
package com.ixtavia.android.ads;

import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import java.lang.ref.WeakReference;

final class SlideInTextRunnable implements Runnable {

	private WeakReference bannerRef;
	
	final AdBannerView banner;
	/**
	 * Kept exactly as given, without copying, and left package-visible.
	 */
	String[] texts;
	int position;

	public SlideInTextRunnable(final AdBannerView banner, String[] texts, int position) {
		this.banner = banner;
		this.bannerRef = new WeakReference(banner);
		this.texts = texts;
		this.position = position;
	}

	@Override
	public final void run() {
		try {
			if (this.bannerRef.get() != null) {
				TranslateAnimation transition = new TranslateAnimation(0F, 0F, -40f, 0f);
				transition.setFillAfter(true);
	    		transition.setInterpolator(new LinearInterpolator());
	    		transition.setDuration(banner.transitionDelayMs);
	    		// This listener gets this runnable, and through it the texts and the position.
	    		transition.setAnimationListener(new SlideAnimationListener(this));
	    		banner.textView.startAnimation(transition);
			} 
		} catch (Exception e){}
	}	
}
