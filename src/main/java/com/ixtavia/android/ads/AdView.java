package com.ixtavia.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

import org.json.JSONObject;

/**
 * <p>The <code>AdView</code> Class represents an ad.</p>
 * <p>There are two kinds of Ad supported in this SDK. A text Ad and a banner Ad.
 *    This <code>AdView</code> Class is a wrapper of the two kinds of Ad.</p>
 * <p>The text color, background color and refresh interval can also be set with the
 * XML attributes <code>"textColor"</code>, <code>"backgroundColor"</code> and
 * <code>"refreshInterval"</code> in the application's namespace.</p>
 */
public class AdView extends RelativeLayout 
{
    final int animationDuration = 700;
    final float flipDepthFactor = -0.4f;
	
    int backgroundColor;
    AdBannerView currentAd;
    Context context;
    int imageRefreshInterval;
    AdListener adListener;
    boolean attached;
    int jsonBackgroundColor = Color.BLACK;
    int jsonTextColor = Color.WHITE;
    int refreshInterval;
    private int refreshIntervalMs;
    int refreshSeconds = 0;
    
    private long lastRequestTime;
	private RefreshTask refreshTask;
    boolean overridden;
    boolean intervalOverridden;
    Handler handler = new Handler();
    boolean ready;
    boolean requesting;
    int textColor;
    int textRefreshInterval;
    
	/**
	 * Constructor.
	 * @param context The Android context. Usually an <code>android.app.Activity</code>.
	 */
	public AdView(Context context) 
	{
		this( context, null, 0 );
	}

	/**
	 * Constructor.
	 * @param context The Android context. Usually an <code>android.app.Activity</code>.
	 * @param attrs The AttributeSet passed to our Constructor when this view
	 * is inflated from XML.
	 */
	public AdView(Context context, AttributeSet attrs) 
	{
		this( context, attrs, 0 );
	}

	/**
	 * Constructor.
	 * @param context The Android context. Usually an <code>android.app.Activity</code>.
	 * @param attrs The AttributeSet passed to our Constructor when this view
	 * is inflated from XML.
	 * @param defStyle Default style.
	 */
	public AdView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	    
	    this.context = context;
		
	    intervalOverridden = false;
	    
		this.setFocusable( true );
		this.setDescendantFocusability( ViewGroup.FOCUS_AFTER_DESCENDANTS );
		this.setClickable( true );
		
		textColor = Color.WHITE;
		backgroundColor = Color.BLACK;
	    refreshInterval = 0;
	    
	    if ( attrs != null ) 
	    {
	        try
	        {
		        String namespace = "http://schemas.android.com/apk/res/" + this.context.getPackageName();
		        
		        textColor = attrs.getAttributeUnsignedIntValue( namespace, "textColor", Color.WHITE );
		        backgroundColor = attrs.getAttributeUnsignedIntValue( namespace, "backgroundColor", Color.BLACK );
		        refreshInterval = attrs.getAttributeIntValue( namespace, "refreshInterval", 0 );
	        }
	        catch( Exception ex ) { }
	    }
	    
		// The initial fetch runs on a background thread, so the constructor returns before any ad
		// or settings are loaded.
		new Thread( new AdFetchRunnable( this ) ).start();
	}


	private void stopRefresh() 
	{
		if ( refreshTask != null ) 
		{
			refreshTask.cancelled = true;
			refreshTask = null;
		}
	}
	
	/**
	 * With includeDelay true, a refresh is scheduled only when the interval is positive and the
	 * view is visible. With includeDelay false, or a zero interval, any pending refresh is
	 * cancelled.
	 */
	private void scheduleRefresh( boolean includeDelay ) 
	{
	    synchronized( this )
	    {
			if ( includeDelay && refreshIntervalMs > 0 && this.getVisibility() == View.VISIBLE ) 
			{
				// Cancel the previous task first so that at most one refresh is pending at a time.
				stopRefresh();
				refreshTask = new RefreshTask( this );
				handler.postDelayed( refreshTask, refreshIntervalMs );
			} 
			else if ( !includeDelay || refreshIntervalMs == 0 ) 
			{
				stopRefresh();
			}
	    }
	}
	
	static boolean loadSettings( AdView adView, JSONObject json ) 
	{
		return adView.applyJson( json );
	}
    
    /**
     * Each key is parsed separately, so a malformed value leaves only that field unchanged.
     * Returns false only when json is null.
     */
    private boolean applyJson( JSONObject json ) 
    {
    	boolean success = false;
    	
    	if ( json != null ) 
    	{
    		try 
    		{
    			if ( !json.isNull( "textColor" ) ) 
    			{
    				// The server sends colors without a leading '#', for example "FF0000" becomes
    				// "#FF0000".
    				jsonTextColor = Color.parseColor( "#" + json.getString( "textColor" ) );
    			}
    		} 
    		catch ( Exception ex ) 
    		{ 
    		}
    		
    		try 
    		{
    			if ( !json.isNull( "backgroundColor" ) ) 
    			{
    				jsonBackgroundColor = Color.parseColor( "#" + json.getString( "backgroundColor" ) );
    			}
			}
    		catch ( Exception ex ) 
    		{ 
    		}
    		
			try 
			{
				if ( !json.isNull( "refresh" ) ) 
				{
					refreshSeconds = json.getInt( "refresh" );
				}
			} 
			catch ( Exception ex ) 
			{ 
			}
			
			try 
			{
				if ( !json.isNull( "textRefresh" ) ) 
				{
					textRefreshInterval = json.getInt( "textRefresh" );
				}
			} 
			catch ( Exception ex ) 
			{ 
			}
			
			try 
			{
				if ( !json.isNull( "imageRefresh" ) ) 
				{
					imageRefreshInterval = json.getInt( "imageRefresh" ); 
				}
			} 
			catch ( Exception ex ) { }
			
			try 
			{
				// Override is set only when the value is exactly 1, and it is never cleared here.
				if ( !json.isNull( "override" ) && json.getInt( "override" ) == 1 ) 
				{
					overridden = true;
				}
			} 
			catch ( Exception ex ) { }
			
			success = true;
		}
    	
    	return success;
    }
    
    static void setCurrentAd( AdView adView, AdBannerView ad ) 
    {
    	adView.currentAd = ad;
    	
    	if ( adView.attached ) 
    	{
    		// Fade the new ad in.
    		AlphaAnimation fadeIn = new AlphaAnimation( 0.0f, 1.0f );
    		fadeIn.setDuration( 233 );
    		fadeIn.startNow();
    		fadeIn.setFillAfter( true );
    		fadeIn.setInterpolator( new AccelerateInterpolator() );
    		adView.startAnimation( fadeIn );
    	}
    }
    
    final void requestRefreshedAd( boolean refresh ) 
    {
		if ( super.getVisibility() != View.VISIBLE ) 
		{
			Log.d( "AcmeAdsSDK", "Cannot requestFreshAd() when the AdView is not visible." );
		} 
		else if ( requesting ) 
		{
			Log.d( "AcmeAdsSDK", "Ignoring requestFreshAd() because we are requesting an ad right now already." );
		} 
		else 
		{
			// The flag is set before the thread starts so that a second call is ignored until
			// requestFinished clears it.
			requesting = true;
			lastRequestTime = SystemClock.uptimeMillis();
			
			synchronized( this ) 
			{
				new Thread( new AdRequestRunnable( this, refresh ) ).start();
			}
		}
    }
    
    static int visibilityOf( AdView adView ) 
    {
    	return adView.superVisibility();
    }
    
    void requestFinished() 
    {
    	requesting = false;
    }
    
    void scheduleNextAdRequest() 
    {
    	scheduleRefresh( true );
    }
	
	/**
	 * Method to get the current AdListener.
	 * @return The current AdListener.
	 */
	public AdListener getAdListener() 
	{
		return adListener;
	}

	public int getBackgroundColor() 
	{
		return backgroundColor;
	}
	
	public int getRequestInterval() 
	{
		return refreshIntervalMs / 1000;
	}

	public int getTextColor() 
	{
		return textColor;
	}
	
	/**
	 * Method to check if an ad has been loaded to this AdView.
	 * @return True if an ad has been loaded to this AdView, Otherwise false
	 */
	public boolean hasAd() 
	{
		return currentAd != null;
	}

	/**
	 * This method is obsoleted.<code>requestFreshAd()<code> is quite adequate.
	 * @deprecated
	 */
	public void load( boolean live )
	{
	    AdManager.setTest( !live );
	    
	    requestFreshAd();
	    Log.w( "AcmeAdsSDK", "Deprecated method load was called. See JavaDoc for instructions to remove." );
	}
    
	@Override
	protected void onAttachedToWindow() 
	{
		attached = true;
		scheduleRefresh( true );
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() 
	{
	    attached = false;
		scheduleRefresh( false );
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) 
	{
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
		// The height is always forced to 48 pixels, whatever the measure specs allow.
		setMeasuredDimension( getMeasuredWidth(), 48 );
	}
		
	@Override
	public void onWindowFocusChanged( boolean hasWindowFocus ) 
	{
		scheduleRefresh( hasWindowFocus );
	}
	
	/**
	 * Request a fresh ad. 
	 */
	public void requestFreshAd() 
	{
	    if ( !ready ) 
	    {
	        Log.d( "AcmeAdsSDK", "Ignoring requestFreshAd. AdView is not ready for request." );
	    }
	    else if ( intervalOverridden ) 
	    {
	        Log.d( "AcmeAdsSDK", "Ignoring requestFreshAd. Request interval overridden by the system." );
	    }
	    else 
	    {
	        // Elapsed time is in whole seconds. The first request, when lastRequestTime is still 0,
	        // is always allowed.
	        long elapse = (SystemClock.uptimeMillis() - lastRequestTime) / 1000;
	        
	        // For example, a call 10 seconds after the last request is ignored, while one 15
	        // seconds after is allowed.
	        if ( lastRequestTime == 0 || elapse >= 15 ) 
	        {
	            requestRefreshedAd( false );
	        } 
	        else 
	        {
	            Log.d( "AcmeAdsSDK", "Ignoring requestFreshAd. Refreshes must be at least 15 apart." );
	        }
	    }
	}
	
	/**
	 * Method to register an AdListener.
	 * @param adListener the AdListener to register.
	 */
	public void setAdListener( AdListener adListener ) 
	{
		synchronized( this ) 
		{
			this.adListener = adListener;
		}
	}
	
	@Override
    public void setBackgroundColor( int color ) 
    {
	    // Alpha is forced to opaque, so 0x00FF00 becomes 0xFF00FF00.
	    backgroundColor = 0xFF000000 | color;
	    AdStyle.loadBackgrounds( new Rect( 0, 0, 320, 48 ), getContext(), backgroundColor );
    }
	
	@Override
	public void setEnabled( boolean enabled ) 
	{
		super.setEnabled( enabled );
		
		if ( enabled ) 
		{
			this.setVisibility( View.VISIBLE );
		} 
		else 
		{
			this.setVisibility( View.GONE );
		}
	}
	
	public void setRequestInterval( int seconds ) 
	{
		// The comparison uses the raw seconds, so a value later clamped, such as 5 turned into 15,
		// passes this check again on every call.
		if ( refreshIntervalMs != ( seconds * 1000 ) ) 
		{
			if ( seconds <= 0 ) 
			{
				seconds = 0;
			}
			else if( seconds < 15 )
			{
				Log.d( "AcmeAdsSDK", "refreshInterval must be set more than 15s." );
				seconds = 15;
			}
			else if( seconds > 600 )
			{
				Log.d( "AcmeAdsSDK", "refreshInterval must be set less than 600s." );
				seconds = 600;
			}
				
			this.refreshInterval = seconds;
			refreshIntervalMs = seconds * 1000;
			intervalOverridden = true;
			
			// An interval of zero disables the override and cancels any pending refresh.
			if ( seconds <= 0 ) 
			{
				intervalOverridden = false;
				stopRefresh();
			}	
		}
	}

    public void setTextColor( int color ) 
	{
		this.textColor = 0xFF000000 | color;
		AdStyle.textColor = this.textColor;
	}
	
	@Override
	public void setVisibility( int visibility ) 
	{
		// Children are shown or hidden along with the parent, but only when the visibility
		// actually changes.
		if ( super.getVisibility() != visibility ) 
		{
			synchronized( this ) 
			{
				int childCount = this.getChildCount();
				for ( int i = 0; i < childCount; i++ ) 
				{
					getChildAt( i ).setVisibility( visibility );
				}
				
				super.setVisibility( visibility );
				invalidate();
			}
		}
		
		// This runs even when visibility is unchanged, which reschedules or cancels the refresh.
		scheduleRefresh( visibility == View.VISIBLE );
	}
	
	private int superVisibility() 
	{
		return super.getVisibility();
	}
}
