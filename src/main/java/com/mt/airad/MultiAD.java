/*
 * Full-screen portrait Activity showing an ad's landing page, started with "adURL" and "adID"
 * extras. onCreate builds a root layout with the WebView, a progress bar drawn over it, a close
 * button hidden until the page finishes, and a corner image, then slides the layout in.
 * MultiAdWebViewClient and ProgressChromeClient change this activity's fields as the page loads,
 * and at full progress the chrome client nulls progressBar and reports the ad shown. Back or the
 * close button slides the layout out and finishes. onDestroy reports a finished showing only for a
 * load that completed without failure, then restarts AdManager.
 */
package com.mt.airad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

@SuppressLint("SetJavaScriptEnabled")
public class MultiAD extends Activity implements Animation.AnimationListener {

	private ImageView cornerImage;
	private RelativeLayout rootLayout;
	
	/**
	 * Taken from the launching intent; reported to AdManager when the page is shown and when it
	 * closes.
	 */
	String adId = null;
	WebView webView;
	ImageButton closeButton;
	AdManager adManager;
	
	private Animation showAnimation;
	private Animation hideAnimation;
	/**
	 * Non-null while loading. It is set to null at full progress or on an early close, and
	 * onDestroy reads null as the page having completed.
	 */
	ProgressBar progressBar;

	/**
	 * Set by a WebView error or by closing before the load completed; it blocks both the show and
	 * the finish report.
	 */
	boolean loadFailed = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		adManager = AdManager.getInstance();
		
		// Set up the webView
		webView = new WebView(this);
		Display display = getWindowManager().getDefaultDisplay();
	
		RelativeLayout layout = new RelativeLayout(this);
		this.progressBar = new ProgressBar(this);
		// Clears ProgressBar's private indeterminate-only flag by reflection so the bar can show
		// determinate progress, trying the second field name only when the first cannot be set.
		if(!ReflectionUtil.setFieldValue(this.progressBar, "mIndeterminateOnly", new Boolean(false))){
			ReflectionUtil.setFieldValue(this.progressBar, "mOnlyIndeterminate", new Boolean(false));
		}
			
		this.progressBar.setIndeterminate(false);
		this.progressBar.setProgressDrawable(getResources().getDrawable(android.R.drawable.progress_horizontal));
		this.progressBar.setIndeterminateDrawable(getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));	
		this.progressBar.setMinimumHeight(20);
		this.progressBar.setMax(100);
		this.progressBar.setVisibility(View.GONE);
		
		// The bar is two thirds of the screen wide, centred by one-sixth side margins and raised a
		// third of the height. On a 480 by 800 display it is 320 wide, with 80 px sides and a 266
		// px bottom margin.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(display.getWidth()*2/3, 10);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.setMargins(display.getWidth()/6, 0, display.getWidth()/6, display.getHeight()/3);
		layout.addView(this.progressBar, params);
		// The bar's layout is added inside the WebView itself, so it overlays the page.
		webView.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Disable the web view until it finishes loading the url
		webView.setEnabled(false);

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new MultiAdWebViewClient(this));
		webView.setWebChromeClient(new ProgressChromeClient(this));
		webView.setDownloadListener(new DownloadClickListener(this));
		
		// Create the close button
		closeButton = new ImageButton(this);
		// A fully transparent background, so only the close bitmap set later by
		// MultiAdWebViewClient shows.
		closeButton.setBackgroundColor(Color.argb(0, 0, 0, 0));
		closeButton.setOnClickListener(new CloseClickListener(this));
		
		// Create the Root layout
		rootLayout = new RelativeLayout(this);
		rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		rootLayout.addView(this.webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Place the X in the top right hand corner
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(40, 40);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
		closeParams.topMargin = 10;
		closeParams.rightMargin = 10;
		// Stays invisible until a page finishes while AdConfig.closeBitmap exists.
		closeButton.setVisibility(View.INVISIBLE);
		rootLayout.addView(this.closeButton, closeParams);
		
//		設置廣告圖標
		layout = new RelativeLayout(this);
		this.cornerImage = new ImageView(this);
		this.cornerImage.setImageBitmap(AdConfig.adCornerBitmap);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addView(cornerImage, params);
		rootLayout.addView(layout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Start the xml
		setContentView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		// Starts hidden so the slide-in below can test for GONE and begin off-screen.
		rootLayout.setVisibility(View.GONE);

		// Get the Intent
		Intent i = getIntent();
		adId = i.getStringExtra("adID");
		String url = i.getStringExtra("adURL");
		// Without a URL the activity finishes at once; onDestroy still runs and restarts
		// AdManager.
		if (url == null) {
			this.finish();
		}else{
			webView.loadUrl(url);
			if (rootLayout.getVisibility() == View.GONE) {
				rootLayout.setVisibility(View.VISIBLE);
				// Slides up from one full own-height below into place over 400 ms.
				showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
				showAnimation.setDuration(400L);
				rootLayout.startAnimation(showAnimation);
			}
			webView.setFocusableInTouchMode(true);
			webView.requestFocus();
		}
	}
	
	/**
	 * A still-present progressBar means the page never reached 100 percent, so closing marks the
	 * load failed and suppresses the finish report. The button is disabled first so a second tap
	 * cannot start another close.
	 */
	final void closeWithAnimation() {
		try {
			webView.stopLoading();
			if (progressBar != null) {
				progressBar = null;
				loadFailed = true;
			}
			closeButton.setClickable(false);
			closeButton.setVisibility(View.GONE);
			final View view = rootLayout;
			// If the view is already hidden there is nothing to animate, so it finishes at once;
			// otherwise onAnimationEnd finishes after the 400 ms slide-down.
			if (view.getVisibility() == View.VISIBLE) {
				view.setVisibility(View.GONE);
				hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
				hideAnimation.setAnimationListener(this);
				hideAnimation.setDuration(400L);
				view.startAnimation(hideAnimation);
			}else
				finish();
		}catch(Exception e){
			// On any error while closing, the same failure marking applies and the activity
			// finishes without animation.
			if (progressBar != null) {
				progressBar = null;
				loadFailed = true;
			}
			finish();
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the hide animation finishes the activity; the show animation also ends here and
		// must not close the page.
		if (animation == this.hideAnimation)
			this.finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	protected void onDestroy() {
		// A completed showing means progress reached 100, which nulled progressBar, with no error
		// and no early close.
		if(progressBar == null && !loadFailed && adManager != null){
			adManager.notifyAdShowFinished(adId);
		}
		// History and cache are cleared before destroy, so nothing from the ad page is kept.
		webView.clearHistory();
		webView.clearCache(true);
		webView.destroy();
		super.onDestroy();
		// Runs after super.onDestroy each time this activity ends, including when it finished for
		// lack of a URL.
		if(adManager != null)
			adManager.restart();
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		boolean handled = false;
		switch(keyCode){
		// The menu key is swallowed; returning true keeps the system from acting on it.
		case KeyEvent.KEYCODE_MENU:
			// 不响应菜单键的操作
    		handled = true;
			break;
			
		// Back closes with the slide-down animation instead of the default immediate finish.
		case KeyEvent.KEYCODE_BACK:
			handled = true;
			closeWithAnimation();
			break;
			
		default:
			
			// Other keys get default handling, but false is returned whatever that handling did.
			super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}
}
