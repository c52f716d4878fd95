package com.mt.airad;

import android.view.View;
import android.view.animation.Animation;

final class RemoveViewOnAnimationEnd implements Animation.AnimationListener
{
    private boolean[] array;
    private View container;
    private TransitionAnimator transitionAnimator;

    RemoveViewOnAnimationEnd(TransitionAnimator transitionAnimator, boolean[] array, View container)
    {
        this.transitionAnimator = transitionAnimator;
        this.array = array;
        this.container = container;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        if (this.array.length != 0)
        {
            BannerView parent = ((BannerView)this.container.getParent());
            if (parent != null)
            {
                parent.removeView(this.container);
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }

}
