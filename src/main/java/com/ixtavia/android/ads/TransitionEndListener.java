/*
 * Finishes a zoom-in transition once the flip ends: it removes the previous ad view, makes the new
 * one current and starts its rotation, ignoring any exception from that start.
 */
package com.ixtavia.android.ads;

import android.view.animation.Animation;

final class TransitionEndListener implements Animation.AnimationListener 
{
	private ZoomInTransition transition;

	TransitionEndListener( ZoomInTransition transition ) 
	{
		this.transition = transition;
	}

	@Override
	public final void onAnimationEnd( Animation animation ) 
	{
		if ( transition.previousAd != null ) 
		{
			transition.adView.removeView( transition.previousAd );
		}
		
		// currentAd changes only here, so during the flip it still names the old ad.
		transition.adView.currentAd = transition.nextAd;
		
		try 
		{
			transition.nextAd.startRotation();
		}
		catch ( Exception ex ) 
		{
		}
	}

	@Override
	public final void onAnimationRepeat( Animation animation ) 
	{
	}

	@Override
	public final void onAnimationStart( Animation animation ) 
	{
	}
}
