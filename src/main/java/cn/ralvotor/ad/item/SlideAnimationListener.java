/*
 * Runs after SlideAdView's build-branch animation ends. It reveals the shared container and clears
 * needsCreate, so the next show call animates back instead of building a new panel.
 */
package cn.ralvotor.ad.item;

import android.view.View;
import android.view.animation.Animation;

final class SlideAnimationListener implements Animation.AnimationListener {
    SlideAnimationListener(SlideAdView slideAdView) {
	this.slideAdView = slideAdView;

    }
    private SlideAdView slideAdView;
    @Override
    public final void onAnimationEnd(Animation animation) {
        SlideAdView.container.setVisibility(View.VISIBLE);
        SlideAdView.needsCreate = false;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
