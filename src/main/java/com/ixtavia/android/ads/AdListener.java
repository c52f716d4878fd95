package com.ixtavia.android.ads;

/**
 * Interface definition for a callback to be invoked by an AdView.
 */
public interface AdListener 
{
    /**
     * Callbacks are invoked from posted runnables, and any exception a callback throws is caught
     * and logged by the notifier.
     */
    void onFailedToReceiveAd( AdView adView );

    void onFailedToReceiveRefreshedAd( AdView adView );

    void onReceiveAd( AdView adView );

    void onReceiveRefreshedAd( AdView adView );
}
