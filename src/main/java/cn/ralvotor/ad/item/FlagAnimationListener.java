/*
 * Makes FlagAdView's shared container visible once the slide-in animation ends; the start and
 * repeat callbacks do nothing.
 */
package cn.ralvotor.ad.item;

import android.view.View;
import android.view.animation.Animation;

final class FlagAnimationListener implements Animation.AnimationListener {

    FlagAnimationListener(FlagAdView flag) {
        this.flag = flag;
    }
    private FlagAdView flag;
    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(final Animation animation) {
        // Visibility is set through the static field, so it affects the panel from the latest show
        // call.
        FlagAdView.container.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
