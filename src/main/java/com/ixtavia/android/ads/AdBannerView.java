/*
 * Builds one ad's view: either a banner with an animated frame view over the ad's banner image, or
 * a text ad with an optional icon, a spinner in the icon's place, a text line and bottom-right
 * branding. Touch, trackball and key input all go through setPressed, which swaps in a highlight
 * background, and triggerClick, which animates the icon and then calls openLink. The animating
 * flag links these steps: triggerClick sets it to block new presses, and only the runnable posted
 * by resetViews clears it.
 */
package com.ixtavia.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/*
 * An ad displayed on an AdView
 * Can be a text-ad or a banner-ad
 */
final class AdBannerView extends RelativeLayout 
{
	/**
	 * Delay in milliseconds between rotation steps, taken from the refresh interval in seconds;
	 * the slide listener waits this long before posting the next text.
	 */
	long rotationDelayMs = 1000;
	long transitionDelayMs = 1000;
	private boolean isBanner = false;
	private AnimatedFrameView bannerView;
	Context context = null;
	/**
	 * Stays 8 unless the ad has an icon, in which case it centers the icon in a 48-pixel-high row.
	 */
	private int imageMargin;
	ImageView imageView;
	ProgressBar progressBar;
	AdData ad;
	/**
	 * True from the start of a click until ShowImageThread clears it; while true, setPressed
	 * refuses to press the view.
	 */
	boolean animating;
	TextView textView;
	private TextView labelView;
	/**
	 * Background saved at the moment of pressing, so a release restores whatever was showing,
	 * including the focus background.
	 */
	private Drawable savedBackground;
	
	public AdBannerView( Context context, AdData ad, int refreshInterval ) 
	{
		super( context );
		this.context = context;
		this.ad = ad;
		progressBar = null;
		animating = false;
		imageMargin = 8;
		
		// With a null ad the view gets no content and no focus or click flags, but it still gets
		// the branding below, because isBanner stays false.
		if ( ad != null ) 
		{
			this.setFocusable( true );
			this.setClickable( true );
			
			if ( ad.getType() == AdType.Banner ) 
			{
				isBanner = true;
				
				// Seconds become milliseconds: an interval of 5 gives 5000 ms, and zero or a
				// negative value falls back to 1000 ms.
				rotationDelayMs = refreshInterval <= 0 ? 1000 : refreshInterval * 1000;
				
				if ( this.ad != null ) 
				{
					bannerView = new AnimatedFrameView( this, this.context );
					addView( bannerView );	
					
					setBackgroundDrawable( this.ad.getBanner() );
				}
			} 
			else 
			{
				isBanner = false;
				
				rotationDelayMs = refreshInterval <= 0 ? 1000 : refreshInterval * 1000;
				
				if ( this.ad != null ) 
				{
					Bitmap adIcon = ad.getIcon();
					
					if ( adIcon != null ) 
					{					    
						// For example, a 38-pixel icon gives 5 and a 39-pixel icon gives 4 because
						// of integer division; an icon taller than 48 gives a negative margin.
						imageMargin = (48 - adIcon.getHeight()) / 2;
						
						imageView = new ImageView( this.context );
						imageView.setImageBitmap( adIcon );
						
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( 
						        adIcon.getWidth(), 
						        adIcon.getHeight() );
						
						params.setMargins( imageMargin, imageMargin, 0, imageMargin );
						imageView.setLayoutParams( params );
						imageView.setId( 1 );						
						addView( imageView );
						
						// The spinner reuses the icon's layout params, so it sits in the same spot
						// and the two can be toggled.
						progressBar = new ProgressBar( this.context );
						progressBar.setIndeterminate( true );
						progressBar.setId( 1 );
						progressBar.setLayoutParams( params );
						progressBar.setVisibility( View.INVISIBLE );						
						addView( progressBar );
					}
					
					textView = new TextView( this.context );
					textView.setTypeface( AdStyle.boldFont );
					textView.setTextColor( AdStyle.textColor );
					textView.setTextSize( AdStyle.boldSize );
					textView.setId( 2 );
					
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( 
					        RelativeLayout.LayoutParams.FILL_PARENT, 
					        RelativeLayout.LayoutParams.FILL_PARENT );
					
					if ( adIcon != null ) 
					{
						// Keeps the text to the right of the icon; without an icon it starts at
						// the left margin.
						params.addRule( RelativeLayout.RIGHT_OF, 1 );
					}
					
					params.setMargins( imageMargin, imageMargin, imageMargin, imageMargin );
					params.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
					params.addRule( RelativeLayout.ALIGN_PARENT_TOP );
					textView.setLayoutParams( params );					
					addView( textView );
				}
			}
		}
		
		// Text ads and views with no ad get the shared logo bitmap in the bottom-right corner, or
		// a plain text label when no logo is loaded.
		if ( !isBanner ) 
		{
			if ( AdStyle.logo != null ) 
			{
				ImageView adLogo = new ImageView( context );
				adLogo.setImageBitmap( AdStyle.logo );
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( 
				        AdStyle.logo.getWidth(), 
				        AdStyle.logo.getHeight() );
				
				params.setMargins( 0, 0, imageMargin, imageMargin );
				params.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
				params.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
				adLogo.setLayoutParams( params );
				addView( adLogo );				
			} 
			else 
			{
				labelView = new TextView( context );
				labelView.setGravity( Gravity.RIGHT );
				labelView.setText( "AcmeAds" );
				labelView.setTypeface( AdStyle.normalFont );
				labelView.setTextColor( AdStyle.textColor );
				labelView.setTextSize( AdStyle.normalSize );
				labelView.setId( 3 );
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( 
				        RelativeLayout.LayoutParams.WRAP_CONTENT, 
				        RelativeLayout.LayoutParams.WRAP_CONTENT );
				
				params.setMargins( 0, 0, imageMargin, imageMargin );
				params.addRule( RelativeLayout.ALIGN_PARENT_RIGHT );
				params.addRule( RelativeLayout.ALIGN_PARENT_BOTTOM );
				labelView.setLayoutParams( params );
				addView( labelView );				
			}
		}
	}
	
	protected final AdData getAd() 
	{
		return ad;
	}
	
	/**
	 * Posted because OpenUrlThread calls this from a background thread; the posted runnable also
	 * clears animating.
	 */
	public final void resetViews() 
	{
		this.post( new ShowImageThread( this ) );
	}

	public final void showProgress() 
	{
		this.post( new ShowProgressThread( this ) );
	}
	
	public final void openLink() 
	{
		String url  = ad.getTargetUrl();
		
		// Only a non-null, non-empty URL starts OpenUrlThread.
		if ( url != null && !url.equals( "" ) ) 
		{
			new OpenUrlThread( this, url ).start();
		}
	}
	
	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
	
	    // A press starts on down and follows the pointer on move; only an up while the view is
	    // still pressed clicks. The event always goes on to the base class.
	    final int action = event.getAction();
	    
	    if (action == MotionEvent.ACTION_DOWN) 
	    {	    	
	        setPressed(true);
	    } 
	    else if (action == MotionEvent.ACTION_MOVE) 
	    {
	    	float x = event.getX();
			float y = event.getY();
			int left = getLeft();
			int top = getTop();
			int right = getRight();
			int bottom = getBottom();
			// x and y are local to this view, so the press leaves when the pointer is outside
			// 0..width and 0..height.
			if (x < 0 || x > right - left || y < 0 || y > bottom - top) {
			  setPressed(false);
			}
			else
			{
			  setPressed(true);
			}
	    } 
	    else if (action == MotionEvent.ACTION_UP) 
	    {
	        if( isPressed() ) {
	            triggerClick();
	        }
	        setPressed( false );
	    } 
	    else if (action == MotionEvent.ACTION_CANCEL) 
	    {
			setPressed(false);
	    }
	    
	    return super.dispatchTouchEvent( event );
	}

    /*
     * Something other than a touch (such as a trackball) gave us a motion
     * event. This seems to typically be a press of the trackball - an overloaded DPAD_CENTER.
     */
    @Override
    public final boolean dispatchTrackballEvent( MotionEvent event ) 
    {
        if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
        {
            // Clicking is only triggered if the widget has focus. Otherwise, trackball clicks will give the widget focus.
            setPressed(true);
        } 
        else if ( event.getAction() == MotionEvent.ACTION_UP ) 
        {
        	// triggerClick also requires the pressed state set on down, so a down refused during
        	// an animation gives no click.
        	if( hasFocus() ) 
            {
                triggerClick();
            }
        	setPressed(false);
        }
        
        return super.onTrackballEvent( event );
    }
    
    /**
     * Text ads with extra texts get an array with the main text first: text "A" with extras ["B",
     * "C"] becomes ["A", "B", "C"] and slides in from index 0. An empty extras array starts
     * nothing, and a null one falls back to a single slide-in. Banners start their frame view.
     */
    public final void startRotation() 
    {
        if ( ad != null ) 
        {
            if ( ad.getType() == AdType.Text ) 
            {
                if ( ad.getTexts() != null ) 
                {
                    String[] texts;
                    int len = ad.getTexts().length;
                    
                    if ( len > 0 ) 
                    {
                        texts = new String[len + 1];
                        texts[0] = ad.getText();
                        
                        for ( int i = 0; i < len; i++ ) 
                        {
                            texts[1 + i] = ad.getTexts()[i];
                        }
                        
                        post( new SlideInTextRunnable( this, texts, 0 ) );
                    }
                    
                } 
                else 
                {
                    post( new SlideInRunnable( this ) );
                }
            } 
            else if (ad.getType() == AdType.Banner && bannerView != null) 
            {
                bannerView.start();
            }
        }
    }
    
    @Override
    protected final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) 
    {
    	super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    	
        if (gainFocus) 
        {
        	// setPressed saves whichever of these backgrounds is current, so a release returns to
        	// it.
        	setBackgroundDrawable( AdStyle.strokedBackground );
        } 
        else 
        {
        	setBackgroundDrawable( AdStyle.normalBackground );        	
        }
    }
    
    @Override
    public final boolean onKeyDown( int keyCode, KeyEvent event ) 
    {
        if ( keyCode == KeyEvent.KEYCODE_ENTER
        	|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER ) 
        {
            setPressed(true);
        }
        
        return super.onKeyDown( keyCode, event );
    }
    
    @Override
    public final boolean onKeyUp( int keyCode, KeyEvent event ) 
    {
        if ( keyCode == KeyEvent.KEYCODE_ENTER 
        		|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER ) 
        {
            // triggerClick acts only while the view is still pressed, so a key up after a refused
            // press does nothing.
            triggerClick();
        }
	        
        // Runs for every key, not only the two click keys.
        setPressed( false );
        
        return super.onKeyUp( keyCode, event );
    }
	
	@Override
	public final void setPressed( boolean pressed ) 
	{
		// Disallow setPressed() until our animation is complete.
		if ( pressed && animating ) 
		{			
		    return;
		}
		
		// Acting only on a real change keeps a second press from overwriting savedBackground with
		// the highlight.
		if ( isPressed() != pressed ) 
		{
			Drawable newDrawable;
			
			if ( pressed ) 
			{
				savedBackground = getBackground();
				newDrawable = AdStyle.highlightBackground;
			}
			else
			{
				newDrawable = savedBackground;
			}
			
			setBackgroundDrawable( newDrawable );
			super.setPressed( pressed );
			invalidate();
		}
	}

	/**
	 * Clicks only a view that has an ad and is still pressed, and at most once per animation; it
	 * clears the press first, then plays the icon animation or opens the link.
	 */
	private void triggerClick() 
	{
		if ( ad != null ) 
		{
			if ( isPressed() ) 
			{
				// Show animation and visit the target URL.
				setPressed( false );
				
				if ( !animating ) 
				{
					animating = true;
					
					if ( imageView != null ) 
					{
						AnimationSet set = new AnimationSet( true );
						
						// Scale the icon for a cool animation effect.
						float x = imageView.getWidth() / 2.0f;
						float y = imageView.getHeight() / 2.0f;
						// Grows the icon to 120% over the first 200 ms, pivoting on its center.
						ScaleAnimation scale = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, x, y );
						scale.setDuration( 200 );
						set.addAnimation( scale );
						// Runs from 200 ms to 499 ms and shrinks the icon almost to nothing just
						// before the link opens at 500 ms.
						ScaleAnimation shrink = new ScaleAnimation(1.2f, 0.001f, 1.2f, 0.001f, x, y );
						shrink.setDuration( 299 );
						shrink.setStartOffset( 200 );
						shrink.setAnimationListener( new EmptyAnimationListener( this ) );
						set.addAnimation( shrink );

						// Open link
						this.postDelayed( new OpenLinkThread( this ), 500 );
						// OpenLinkThread is posted as a plain Runnable, so its run executes on the
						// UI thread after the delay, not on a new thread; openLink then starts the
						// real background thread.
						imageView.startAnimation( set );
					}
					else 
					{
						// Without an icon the link opens at once; animating stays set until the
						// resetViews runnable clears it.
						openLink();
					}
				}
			}
		}
	}

}
