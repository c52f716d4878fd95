package cn.ralvotor.ad.item;

import android.view.animation.Animation;

final class SlideAnimationListener implements Animation.AnimationListener {
    SlideAnimationListener(SlideAdView slideAdView) {
	this.slideAdView = slideAdView;

    }
    private SlideAdView slideAdView;
    @Override
    public final void onAnimationEnd(@SuppressWarnings("Unused") Animation animation) {
        SlideAdView.container.setVisibility(0);
        SlideAdView.needsCreate = false;
    }

    @Override
    public final void onAnimationRepeat(@SuppressWarnings("Unused") Animation animation) {
    }

    @Override
    public final void onAnimationStart(@SuppressWarnings("Unused") Animation animation) {
    }
}
