package com.ixtavia.android.ads;

/**
 * Helper class implementing the AdListener interface with empty methods.
 */
public class SimpleAdListener implements AdListener 
{
	@Override
	public void onFailedToReceiveAd( AdView adView ) 
	{
	}
	
	@Override
	public void onFailedToReceiveRefreshedAd( AdView adView ) 
	{
	}
	
	@Override
	public void onReceiveAd( AdView adView ) 
	{
	}
	
	@Override
	public void onReceiveRefreshedAd( AdView adView ) 
	{
	}
}
