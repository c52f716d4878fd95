/*
 * Calls openLink on its banner view; AdBannerView posts it to run after the click animation.
 */
package com.ixtavia.android.ads;

final class OpenLinkThread extends Thread 
{
	private AdBannerView owner;
	
	OpenLinkThread( AdBannerView owner ) 
	{
		this.owner = owner;
	}
	
	@Override
	public final void run() 
	{
		owner.openLink();
	}
}
