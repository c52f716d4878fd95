package cn.ralvotor.ad.item;

import android.view.animation.Animation;

final class FlagAnimationListener implements android.view.animation.Animation.AnimationListener {

    FlagAnimationListener(FlagAdView flag) {
        this.flag = flag;
    }
    private FlagAdView flag;
    @Override
    public final void onAnimationStart(@SuppressWarnings("unused") Animation animation) {
    }

    @Override
    public final void onAnimationEnd(@SuppressWarnings("unused") final Animation animation) {
        FlagAdView.container.setVisibility(0);
    }

    @Override
    public final void onAnimationRepeat(@SuppressWarnings("Unused") Animation animation) {
    }
}
