/*
 * Banner container placed inside an AirAD; it stacks a background image, the ad's WebView and a
 * clickable foreground image. setAd stores the ad's data map and places the new WebView just below
 * the foreground image. It then lets TransitionAnimator run the switch or hide animation and
 * reports the shown banner to AdManager. A tap on the foreground image reaches handleAdClick
 * through BannerClickListener, which notifies two handlers and starts the intent chosen by the
 * ad's "AA" code, then clears the data.
 */
package com.mt.airad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.webkit.WebView;

import java.util.HashMap;

import org.json.JSONObject;

final class BannerView extends RelativeLayout {

	
	Activity activity;
	AirAD airAD;
	/**
	 * Raw map of the current ad's fields, keyed by short codes such as "ID", "AA", "AU", "HN" and
	 * "BT". It is null when no ad is shown or after a click has been acted on.
	 */
	HashMap adData = null;
	
	/**
	 * Bottom layer, showing AdConfig.bannerBgBitmap.
	 */
	private ImageView primaryImage;
	/**
	 * Top layer, showing AdConfig.bannerFgBitmap; it carries the click listener, so taps reach
	 * handleAdClick through it and not through the WebView.
	 */
	private ImageView secondaryImage;
	private TransitionAnimator transitionAnimator;
	private LayoutParams imageParams;
	private AdConfig globals;
	/**
	 * Placeholder sizes, replaced in the constructor from the screen density.
	 */
	private int bannerWidth = 480;
	private int bannerHeight = 80;
	
	 
	protected BannerView(Activity activity,AirAD airAD) {
		super(activity);
		this.activity = activity;
		this.airAD = airAD;
		this.globals = AdConfig.getInstance();
		
		this.transitionAnimator = new TransitionAnimator(this.activity);
		this.primaryImage = new ImageView(this.activity);
		this.secondaryImage = new ImageView(this.activity);
		this.secondaryImage.setOnClickListener(new BannerClickListener(this));
		float density = this.activity.getResources().getDisplayMetrics().density;
		// The banner is 320 by 54 density-independent pixels; at density 1.5 that gives 480 by 81
		// pixels.
		this.bannerWidth = (int)(320*density);
		this.bannerHeight = (int)(54*density);
		// Shared by both images and every WebView added later, so all layers overlap exactly.
		this.imageParams = new LayoutParams(this.bannerWidth, this.bannerHeight);
		this.addView(this.primaryImage, this.imageParams);
		this.addView(this.secondaryImage, this.imageParams);
		this.airAD.setLayoutParams(new LayoutParams(this.bannerWidth, this.bannerHeight));
		// Removes any earlier content so the AirAD holds only this banner.
		this.airAD.removeAllViews();
		this.airAD.addView(this);
	}

	/**
	 * 1 loads the background and 2 the foreground; any other number does nothing.
	 */
	private void loadImage(int imageNumber) {
		if(imageNumber == 1){
			primaryImage.setImageBitmap(AdConfig.bannerBgBitmap);
			primaryImage.setScaleType(ImageView.ScaleType.FIT_XY);//强制拉伸或者放大当前图片以适用目标宽高
		}else if(imageNumber == 2){
			secondaryImage.setImageBitmap(AdConfig.bannerFgBitmap);
			secondaryImage.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}

	// Runs the clicked ad's action: 0 opens the ad page, 1 dials, 2 sends an SMS, 3 writes a mail, 4 and 5 view the address
	final void handleAdClick() {
		// Without ad data, because no ad is shown or the click was already handled, a tap does
		// nothing.
		if (adData != null) {
			Message clickMessage = new Message();
			// Code 3 goes to the AirAD's handler before any action is tried, so it is sent even if
			// parsing below fails.
			clickMessage.what = 3;
			airAD.handler.sendMessage(clickMessage);
			// Also sent before the action, with a null object, to the AdManager's handler.
			Message webMessage = new Message();
			webMessage.obj = null;
			airAD.adManager.handler.sendMessage(webMessage);
			String action = (String) adData.get("AA");
			if (action != null) {
				String content = (String) adData.get("AU");
				if (content != null) {
					String address;
					String subject;
					String body;
					try {
						// "AU" must hold JSON with ADDR. Malformed JSON or a missing ADDR throws,
						// and the click ends here without clearing adData. SUB and BODY become
						// null when absent.
						JSONObject json = new JSONObject(content);
						address = json.getString("ADDR");
						subject = json.optString("SUB", null);
						body = json.optString("BODY", null);
					} catch (Exception e) {
						return;
					}
					if (action.equals("0")) {
						if (address != null) {
							Intent intent = new Intent();
							intent.setClass(activity, MultiAD.class);
							// The page address is the "HN" prefix joined with ADDR; the ad ID goes
							// along so MultiAD can report on it.
							intent.putExtra("adURL", (String) adData.get("HN") + address);
							intent.putExtra("adID", (String) adData.get("ID"));
							activity.startActivity(intent);
						}
					} else if (action.equals("1")) {
						// showAd is reported only after the dialer has actually started.
						if (address != null && AdConfig.simCardAvailable) {
							Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("tel:" + address));
							try {
								activity.startActivity(intent);
								airAD.adManager.showAd((String) adData.get("ID"));
							} catch (ActivityNotFoundException e) {
								AdLog.logException("");
							}
						} else {
							AdLog.logException(":SIM Card is not available ");
						}
					} else if (action.equals("2") && AdConfig.simCardAvailable) {
						if (address != null && body != null) {
							Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("smsto:" + address));
							intent.putExtra("sms_body", body);
							try {
								activity.startActivity(intent);
								airAD.adManager.showAd((String) adData.get("ID"));
							} catch (ActivityNotFoundException e) {
								AdLog.logException("");
							}
						} else {
							AdLog.logException(":SIM Card is not available");
						}
					} else if (action.equals("3")) {
						// A mail needs address, subject and body; if any is missing it logs and
						// starts nothing.
						if (address != null && body != null && subject != null) {
							Intent intent = new Intent("android.intent.action.VIEW",
									Uri.parse("mailto:" + address + "?subject=" + subject + "&body=" + body));
							try {
								activity.startActivity(intent);
								airAD.adManager.showAd((String) adData.get("ID"));
							} catch (ActivityNotFoundException e) {
								AdLog.logException("");
							}
						} else {
							AdLog.logException("");
						}
					} else if (action.equals("4")) {
						if (address != null) {
							try {
								// Parsing and starting both sit inside the try, and any exception
								// is caught, not only ActivityNotFoundException.
								Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(address));
								activity.startActivity(intent);
								airAD.adManager.showAd((String) adData.get("ID"));
							} catch (Exception e) {
								AdLog.logException("");
							}
						}
					} else if (action.equals("5")) {
						if (address != null) {
							Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(address));
							try {
								activity.startActivity(intent);
								airAD.adManager.showAd((String) adData.get("ID"));
							} catch (ActivityNotFoundException e) {
								AdLog.logException("");
							}
						} else {
							AdLog.logException("");
						}
					}
					// Reached for every action code, even an unknown one, so a second tap does
					// nothing until setAd supplies new data.
					adData = null;
				}
			}
		}
	}
	
	/**
	 * A null WebView hides the banner, and with backgroundAutoHidden both images are cleared too.
	 * A non-null WebView first reloads both images from AdConfig.
	 */
	protected final void setAd(WebView adWebView, HashMap data) {
		this.adData = data;
		
		if (adWebView == null) {
			if(this.airAD.backgroundAutoHidden){
				this.primaryImage.setImageBitmap(null);
				this.secondaryImage.setImageBitmap(null);
			}
		} else {
			this.loadImage(1);
			this.loadImage(2);
		}
		
		// Children run background, WebViews, foreground last. More than three means two ad views
		// are present, so the older one at index 1 is dropped; for example, bg, old, new, fg
		// becomes bg, new, fg.
		if (this.getChildCount() > 3)	{
			this.removeViewAt(1);
		}
		
		if (adWebView != null) {
			// With exactly three children, the one WebView at index 1 is kept only while visible;
			// a hidden one from an earlier transition is removed first.
			if (this.getChildCount() == 3) {
				View tempView = this.getChildAt(1);
				if ((tempView.getVisibility() != View.VISIBLE)) {
					this.removeViewAt(1);
				}
			}
			 
			// The WebView may still sit in an earlier parent, and addView throws
			// IllegalStateException for a view that already has one.
			BannerView oldParent = (BannerView)adWebView.getParent();
			if (oldParent != null) {
				oldParent.removeView(adWebView);
			}
			// Index childCount-1 puts the WebView just beneath the foreground image, so the image
			// stays on top to receive taps.
			this.addView(adWebView, this.getChildCount() - 1, this.imageParams);			
		}
		
		if(adWebView == null){
			this.transitionAnimator.hideAdPage(this);
			adData = null;
		}else {
			// "BT" equal to "1" is passed to the animator as its reload flag.
			boolean reload = ((String)adData.get("BT")).equals("1");
			this.transitionAnimator.switchAdContainer(this, reload);
			if(adData != null){
				airAD.adManager.showBanner((String)adData.get("ID"));
			}
		}
	}
}
