/*
 * Delayed runnable that asks the ad view for a refreshed ad. It holds the view weakly, so a
 * pending task does not keep the view alive. AdView's stopRefresh sets cancelled, which turns a
 * task already posted into a no-op.
 */
package com.ixtavia.android.ads;

import java.lang.ref.WeakReference;

final class RefreshTask implements Runnable {

    private WeakReference<AdView> adRef;
    public boolean cancelled;

    public RefreshTask( AdView view ) 
    {
        adRef = new WeakReference<AdView>( view );
    }

    @Override
    public final void run() 
    {
        try
        { 
            AdView adView = adRef.get();
            
            if ( !cancelled && adView != null ) 
            {
                adView.requestRefreshedAd( false );
            }
        } 
        catch ( Exception ex ) 
        {
        }
    }
}
