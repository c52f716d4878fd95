/*
 * An animation listener whose callbacks do nothing; AdBannerView attaches it to the shrinking half
 * of the click animation.
 */
package com.ixtavia.android.ads;

import android.view.animation.Animation;

final class EmptyAnimationListener implements Animation.AnimationListener 
{
	private AdBannerView owner;

	EmptyAnimationListener( AdBannerView owner ) 
	{
		this.owner = owner;
	}

	@Override
	public final void onAnimationEnd( Animation animation ) 
	{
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
