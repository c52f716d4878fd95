package com.mt.airad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Constructing this view registers it with AdConfig, gets or creates the shared AdManager, and
 * installs a BannerView as its only child.
 */
public class AirAD extends RelativeLayout {

	protected Handler handler;
	private AdConfig globals;
	protected AdManager adManager;

	protected BannerView banner;
	protected Activity activity;

	protected boolean backgroundAutoHidden = false;
	protected AdListener adListener = null;
	
	public AirAD(Context context) {
		super(context);
		init(context);
	}
	public AirAD(Context context,AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}
	
	private void init(Context context){
		// The context must be an Activity; any other Context throws ClassCastException here.
		activity = (Activity)context;
		globals = AdConfig.getInstance();
		globals.push(this);
		handler = new AdCallbackHandler(this);
		adManager = AdManager.getOrCreate(this);
		// This runs last because BannerView's constructor sizes this view and replaces its
		// children.
		banner = new BannerView(activity, this);
	}
	
	/**
	 * Sets the application ID once. In test mode a fixed test ID is used instead.
	 * 
	 * @param adAppID The application ID, assigned when you registered.
	 * @param testMode Whether the app should be treated as in Test Mode.
	 */
	public static void setGlobalParameter(String adAppID, boolean testMode){
		// Only the first call takes effect. Later calls are ignored, even with another ID or
		// testMode.
		if(AdConfig.appId == null){
			AdConfig.appId = adAppID;
			if(testMode)
				AdConfig.appId = "123456789"; //Test ID.
		}
	}

	/**
	 * Sets a AdListener Object for future callbacks.
	 * @param listener The AdListener object.
	 */
	public void setAdListener(AdListener listener) {
		this.adListener = listener;
	}
	
	/**
	 * Call this to set whether the banner background images are cleared when no ad is shown.
     * 
	 * @param yesOrNo Banner background should be hidden when no ad is shown. Default is NO.
	 */
	public void setBackgroundAutoHidden(boolean yesOrNo){
		backgroundAutoHidden = yesOrNo;
	}

	@Override
	public void setLayoutParams (ViewGroup.LayoutParams params) {
		// Any requested size is replaced by WRAP_CONTENT, including the size BannerView passes in.
		// The banner's size therefore comes from its BannerView child.
		params.height = LayoutParams.WRAP_CONTENT;
		params.width = LayoutParams.WRAP_CONTENT;
		super.setLayoutParams(params);
	}
	
	// 广告监听接口
	public static interface AdListener {
		/**
		 * Called when the an ad banner received
		 */
		void onAdBannerReceive();
		
		/**
		 * Called when errors occur while requesting ad banner
		 */
		void onAdBannerReceiveFailed();
		
		/**
		 * Called when the ad banner has been clicked
		 */
		void onAdBannerClicked();
		
		/**
		 * Called when the embedded browser has been closed and the user is returning to your app.
		 */
		void onMultiAdDismiss();
	}
}
