package com.ixtavia.android.ads;

import android.util.Log;

/**
 * Result code 0 together with a loaded ad means success. Any other combination reports failure.
 */
final class RefreshNotifier implements Runnable 
{
    private AdView adView;
    private int resultCode;

    public RefreshNotifier( AdView adView, int resultCode )
    {
        this.adView = adView;
        this.resultCode = resultCode;
    }

    @Override
    public final void run() 
    {
        if ( adView.adListener != null ) 
        {
            // Both conditions are required, so a nonzero code reports failure even when an ad is
            // already showing.
            if ( adView.hasAd() && resultCode == 0 ) 
            {
                try 
                {
                    adView.adListener.onReceiveRefreshedAd( adView );
                }
                catch ( Exception ex ) 
                {
                    Log.w( "AcmeAdsSDK", "Unhandled exception raised in your AdListener.onReceiveRefreshAd.", ex );
                }
            } 
            else 
            {
                try 
                {
                    adView.adListener.onFailedToReceiveRefreshedAd( adView );
                } 
                catch ( Exception ex ) 
                {
                    Log.w( "AcmeAdsSDK", "Unhandled exception raised in your AdListener.onFailedToReceiveRefreshAd.", ex );
                }
            }
        }
    }
}
