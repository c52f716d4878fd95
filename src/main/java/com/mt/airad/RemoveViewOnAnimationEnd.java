package com.mt.airad;

import android.view.View;
import android.view.animation.Animation;

final class RemoveViewOnAnimationEnd implements Animation.AnimationListener
{
    private boolean[] remove;
    private View view;
    private TransitionAnimator transitionAnimator;

    RemoveViewOnAnimationEnd(TransitionAnimator transitionAnimator, boolean[] remove, View view)
    {
        this.transitionAnimator = transitionAnimator;
        this.remove = remove;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        if (this.remove.length != 0)
        {
            BannerView parent = ((BannerView)this.view.getParent());
            if (parent != null)
            {
                parent.removeView(this.view);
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
