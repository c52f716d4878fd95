/*
 * Swaps the container from its current ad to a new one. It hides the old view, shows the new one
 * and flips the whole container into view. TransitionEndListener does the cleanup, using the
 * previous and next ads stored here.
 */
package com.ixtavia.android.ads;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

final class ZoomInTransition implements Runnable 
{
    public ZoomInTransition( AdView adView, AdBannerView nextAd ) 
    {
        this.adView = adView;
        this.nextAd = nextAd;
    }

    AdBannerView nextAd;
    AdBannerView previousAd;
    final AdView adView;
    
    @Override
    public final void run() 
    {
        previousAd = adView.currentAd;
        
        if ( previousAd != null ) 
        {
            previousAd.setVisibility( View.GONE );
        }
        
        nextAd.setVisibility( View.VISIBLE );
        
        // At 90 degrees the container is edge-on, and it turns to face the viewer over 700 ms. The
        // depth is -0.4 times the width, so a 320-pixel width gives -128, easing to zero.
        final FlipAnimation rotation = new FlipAnimation( 
                90f, 0f, 
                adView.getWidth() / 2.0f, 
                adView.getHeight() / 2.0f, 
                adView.flipDepthFactor * adView.getWidth(), 
                false 
        );
        
        rotation.setDuration( adView.animationDuration );
        rotation.setFillAfter( true );
        rotation.setInterpolator( new DecelerateInterpolator() );
        rotation.setAnimationListener( new TransitionEndListener( this ) );
        adView.startAnimation(rotation);
    }

}
