package cn.ralvotor.ad.item;

import android.view.View;
import android.view.animation.Animation;

import cn.ralvotor.ad.device.AdController;

final class FlagCloseListener implements android.view.animation.Animation.AnimationListener
{
	private FlagAdView flagAdView;
	FlagCloseListener(FlagAdView flagAdView) {
		this.flagAdView = flagAdView;
	}
    @Override
    public void onAnimationStart(@SuppressWarnings("Unused") Animation animation) {
        flagAdView.anchor.setVisibility(View.VISIBLE);
        AdController.getInstance().show();
    } 

    @Override
    public void onAnimationEnd(@SuppressWarnings("Unused") Animation animation)
    {

        flagAdView.parentLayout.removeView(FlagAdView.container);
    }
    @Override
    public void onAnimationRepeat(@SuppressWarnings("Unused") Animation animation) {
    	
    }
}
