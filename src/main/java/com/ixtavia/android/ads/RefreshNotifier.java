package com.ixtavia.android.ads;

import android.util.Log;
import android.view.View;

/**
 * A visible AdView together with a loaded ad means success. Any other combination reports failure.
 */
final class RefreshNotifier implements Runnable 
{
    private AdView adView;
    private int visibility;

    public RefreshNotifier( AdView adView, int visibility )
    {
        this.adView = adView;
        this.visibility = visibility;
    }

    @Override
    public final void run() 
    {
        if ( adView.adListener != null ) 
        {
            // Both conditions are required, so a view that was not visible reports failure even when
            // an ad is already showing.
            if ( adView.hasAd() && visibility == View.VISIBLE ) 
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
