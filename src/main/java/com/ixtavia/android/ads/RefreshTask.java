package com.ixtavia.android.ads;

import java.lang.ref.WeakReference;

/**
 * Runs on the AdView handler after the refresh interval. Setting cancelled makes a pending run do
 * nothing.
 */
final class RefreshTask implements Runnable {

    private WeakReference adRef;
    public boolean cancelled;
    private AdView adView;

    public RefreshTask( AdView view ) 
    {
        adView = view;
        adRef = new WeakReference( view );
    }

    @Override
    public final void run() 
    {
        try
        { 
            AdView adView = (AdView) adRef.get();
            
            if ( !cancelled && adView != null ) 
            {
                // This uses the strong field, so the weak-reference check only gates whether the
                // request is made.
                this.adView.requestRefreshedAd( false );
            }
        } 
        catch ( Exception ex ) 
        {
        }
    }
}
