/*
 * Posted by resetViews to run on the UI thread. It hides the spinner, resets the icon's matrix and
 * shows the icon again, then clears animating so the view accepts presses.
 */
package com.ixtavia.android.ads;

import android.graphics.Matrix;
import android.view.View;

final class ShowImageThread extends Thread 
{
	private AdBannerView owner;
	
	ShowImageThread( AdBannerView owner ) 
	{
		this.owner = owner;
	}
	
	@Override
	public final void run() 
	{
		if ( owner.progressBar != null ) 
		{
			owner.progressBar.setVisibility( View.INVISIBLE );
		}
		
		if ( owner.imageView != null ) 
		{
			owner.imageView.setImageMatrix( new Matrix() );
			owner.imageView.setVisibility( View.VISIBLE );
		}
		
		owner.animating = false;
	}
}
