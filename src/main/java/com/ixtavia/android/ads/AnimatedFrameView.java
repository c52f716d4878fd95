/*
 * Shows an ad's images as a frame animation. The main banner comes first, then each non-null extra
 * banner, each shown for rotationDelayMs. It loops when there is more than one frame and plays
 * once otherwise; with no banner there are no frames.
 */
package com.ixtavia.android.ads;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

final class AnimatedFrameView extends View {
	private Drawable frames[];
	private AdBannerView adView;
	private AnimationDrawable frameAnimation = null;
	
	public AnimatedFrameView(AdBannerView adView, Context context) {
		super(context);
		this.adView = adView;
		
		frameAnimation = new AnimationDrawable();
		if (adView.ad != null && adView.ad.getBanner() != null) {
			frameAnimation.addFrame(adView.ad.getBanner(), (int)adView.rotationDelayMs);
			
			frames = adView.ad.getBanners();
			if (frames != null && frames.length > 0) {
				for (Drawable frame : frames) {
					if (frame != null) {
						frameAnimation.addFrame(frame, (int)adView.rotationDelayMs);
					} 
				}
			}
		}
		
		// Example: a banner with two non-null extras gives 3 frames that loop; a banner alone
		// gives 1 frame that is shown once.
		if (frameAnimation.getNumberOfFrames() > 1) {
			frameAnimation.setOneShot(false);
		} else {
	    	frameAnimation.setOneShot(true);
	    }
		
		setBackgroundDrawable(frameAnimation);
	}
	
	public final void start() {
        // Clears the owning AdBannerView's background, not this view's, so the animation is what
        // shows.
        adView.setBackgroundDrawable(null);
        frameAnimation.start();
	}
	
}
