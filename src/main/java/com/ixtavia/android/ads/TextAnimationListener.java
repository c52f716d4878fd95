/*
 * Puts the ad's single text into the banner's text view as the slide starts, so the new text is
 * what moves into place. End and repeat events do nothing.
 */
package com.ixtavia.android.ads;

import android.view.animation.Animation;

final class TextAnimationListener implements Animation.AnimationListener {

	private SlideInRunnable owner;

	TextAnimationListener(SlideInRunnable slideInRunnable) {
		this.owner = slideInRunnable;
	}

	public final void onAnimationStart(Animation animation) {
		owner.banner.textView.setText(owner.banner.ad.getText());
	}

	public final void onAnimationEnd(Animation animation) {
	}

	public final void onAnimationRepeat(Animation animation) {
	}
}
