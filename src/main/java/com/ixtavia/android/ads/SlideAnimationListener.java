/*
 * Drives text rotation. When a slide starts it shows the current text, and when the slide ends it
 * schedules the next slide after the banner's rotation delay.
 */
package com.ixtavia.android.ads;

import android.view.animation.Animation;

final class SlideAnimationListener implements Animation.AnimationListener	
{
	private SlideInTextRunnable slide;
	
	SlideAnimationListener( SlideInTextRunnable slide ) 
	{
		this.slide = slide;
	}
	
	@Override
	public final void onAnimationEnd( Animation animation ) 
	{
		AdBannerView banner = slide.banner;
		String[] texts = slide.texts;
		int pos = slide.position;
		
		// The search starts at the next index, wraps to 0 and skips null entries. With three texts
		// at position 2, it wraps and posts index 0.
		pos = pos + 1;
		
	    while ( texts.length > 0 ) 
	    {
	        if ( pos >= texts.length ) 
	        {
	            pos = 0;
	        } 
	        else 
	        {
	            if ( texts[pos] != null ) 
	            {
	                banner.postDelayed( new SlideInTextRunnable( banner, texts, pos ), banner.rotationDelayMs );
	                break;
	            }
	            
	            pos++;
	        }
	    }
	}
	
	@Override
	public final void onAnimationStart( Animation animation ) 
	{
		slide.banner.textView.setText( slide.texts[slide.position] );
	}
	
	@Override
	public final void onAnimationRepeat( Animation animation ) 
	{
	}

}
