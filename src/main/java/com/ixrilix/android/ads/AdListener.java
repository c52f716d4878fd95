package com.ixrilix.android.ads;

/**
 * 广告监听器, set on AdView by the application. Called on the UI thread.
 */
public interface AdListener {

	/**
	 * Each callback gets the AdView that raised it, so one listener can serve several views.
	 */
	void onReceiveAd(AdView adView);

	void onRefreshAd(AdView adView);

	void onFailedToReceiveAd(AdView adView);

	void onFailedToRefreshAd(AdView adView);

	void onReceiveFullScreenAd(AdView adView);

	void onFailedToReceiveFullScreenAd(AdView adView);

	/**
	 * Asked before an sms button sends its message; return true to let it open the sms screen.
	 * With no listener set the sms screen opens, as the call and download buttons open theirs.
	 */
	boolean OnRecvSms(AdView adView, String sms);
}
