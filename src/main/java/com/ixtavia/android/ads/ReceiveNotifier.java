/*
 * Tells the view's listener how the ad request went. A non-null ad whose type is not None counts
 * as received, and anything else counts as failed. Nothing happens without a listener, and the
 * code logs exceptions from the listener instead of letting them propagate.
 */
package com.ixtavia.android.ads;

import android.util.Log;

final class ReceiveNotifier implements Runnable 
{
	private AdView adView;
	private AdData ad;

	public ReceiveNotifier(AdView adView, AdData ad) 
	{
		this.adView = adView;
		this.ad = ad;
	}

	@Override
	public final void run() 
	{
		if ( adView.adListener != null ) 
		{
			if ( ad != null && ad.getType() != AdType.None ) 
			{
				try 
				{
					adView.adListener.onReceiveAd( adView );
				} 
				catch ( Exception ex ) 
				{
					Log.w( "AcmeAdsSDK", "Unhandled exception raised in your AdListener.onReceiveAd.", ex );
				}
			} 
			else 
			{
				try 
				{
					adView.adListener.onFailedToReceiveAd( adView );
				} 
				catch ( Exception ex ) 
				{
					Log.w( "AcmeAdsSDK", "Unhandled exception raised in your AdListener.onFailedToReceiveAd.", ex );
				}
			}
		}
	}
}
