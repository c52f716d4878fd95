/*
 * Handles the end of SlideAdView's return slide. When it starts, AdController's show is called;
 * when it ends, needsCreate is set to true and the shared container is detached, so the next show
 * call builds a new panel.
 */
package cn.ralvotor.ad.item;

import android.view.ViewGroup;
import android.view.animation.Animation;

import cn.ralvotor.ad.device.AdController;

final class BannerAnimationListener implements Animation.AnimationListener {
    BannerAnimationListener(SlideAdView banner) {
        this.banner = banner;
    }
    private SlideAdView banner;
    @Override
    public final void onAnimationStart(Animation animation) {
        AdController.getInstance().show();
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        SlideAdView.needsCreate = true;
        ViewGroup toRemove;
        // This is the same anchor test as in SlideAdView.show, so the container comes out of the
        // holder it was added to: child 2 when the top is positive and not equal to height,
        // otherwise child 0.
        if (banner.anchor.getTop() > 0 && banner.anchor.getTop() != SlideAdView.height) {
        	toRemove = (ViewGroup)SlideAdView.rootView.getChildAt(2);
        } else {
        	toRemove = (ViewGroup)SlideAdView.rootView.getChildAt(0);
        }
        toRemove.removeView(SlideAdView.container);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
