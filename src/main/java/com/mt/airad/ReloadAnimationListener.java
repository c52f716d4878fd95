/*
 * Animation listener that, when its animation ends, reloads one WebView if it was built with the
 * reload flag set. With the flag clear, and on start or repeat, it does nothing.
 */
package com.mt.airad;

import android.view.animation.Animation;
import android.webkit.WebView;

final class ReloadAnimationListener implements Animation.AnimationListener {

	private TransitionAnimator controller;
	private boolean reload;
	private WebView webView;

	ReloadAnimationListener(TransitionAnimator transitionAnimator, boolean reload, WebView webView) {
		super();
		controller = transitionAnimator;
		this.reload = reload;
		this.webView = webView;
	}

	public final void onAnimationEnd(Animation animation) {
		if (this.reload)
			this.webView.reload();
	}

	public final void onAnimationRepeat(Animation animation) {
	}

	public final void onAnimationStart(Animation animation) {
	}
}
