/*
 * Handles FlagAdView's slide-out. As it starts, the host view is made visible again and
 * AdController's show is called; when it ends, the shared container is removed from the host's
 * parent.
 */
package cn.ralvotor.ad.item;

import android.view.View;
import android.view.animation.Animation;

import cn.ralvotor.ad.device.AdController;

final class FlagCloseListener implements Animation.AnimationListener
{
	private FlagAdView flagAdView;
	FlagCloseListener(FlagAdView flagAdView) {
		this.flagAdView = flagAdView;
	}
    @Override
    public void onAnimationStart(Animation animation) {
        flagAdView.anchor.setVisibility(View.VISIBLE);
        AdController.getInstance().show();
    } 

    @Override
    public void onAnimationEnd(Animation animation)
    {

        flagAdView.parentLayout.removeView(FlagAdView.container);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    	
    }
}
