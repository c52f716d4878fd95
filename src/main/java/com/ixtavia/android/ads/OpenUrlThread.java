/*
 * Runs on its own thread to open an ad's URL. It swaps the icon for the spinner and starts a view
 * intent, and it reports the click only if that start did not throw. It restores the icon at the
 * end whatever the outcome.
 */
package com.ixtavia.android.ads;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

final class OpenUrlThread extends Thread 
{	
	private AdBannerView owner;
	private final String url;

	OpenUrlThread( AdBannerView owner, String url ) 
	{
		this.owner = owner;
		this.url = url;
	}

	@Override
	public final void run() 
	{
		owner.showProgress();
		
		if ( url != null ) 
		{
			boolean success = false;
			
			try 
			{
				Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( url ) );
				// The new-task flag lets the start work from a context that is not an Activity.
				intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
				owner.context.startActivity( intent );
				success = true;
			} 
			catch( Exception ex ) 
			{				
				Log.e( "AcmeAdsSDK", ex.toString() );
			}
			
			if ( success ) 
			{
				new AdLoader( owner.context ).sendClickReport( owner.getAd() );
			}
		}
		
		owner.resetViews();
	}

}
