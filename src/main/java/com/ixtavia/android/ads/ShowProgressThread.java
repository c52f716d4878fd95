/*
 * Posted by showProgress: while a link opens, it hides the icon and shows the spinner that shares
 * its position.
 */
package com.ixtavia.android.ads;

import android.view.View;

final class ShowProgressThread extends Thread 
{
	private AdBannerView owner;
	
	ShowProgressThread( AdBannerView owner ) 
	{
		this.owner = owner;
	}
	
	@Override
	public final void run() 
	{
		if ( owner.imageView != null ) 
		{
			owner.imageView.setVisibility( View.INVISIBLE );
		}
		
		if ( owner.progressBar != null) 
		{
			owner.progressBar.setVisibility( View.VISIBLE );
		}
	}
}
