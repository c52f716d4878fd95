/*
 * Fetches banner and full-screen ads from an ad server, shows them through the content and
 * full-screen views, and sends impression and click tracking requests. start() and
 * startFullScreenAd() fill the request fields and launch an AdRequestThread and a ClickTrackThread
 * with this engine. The static on* step methods each do one network step and then write
 * recvAdStatus or clkTrackStatus to name the next step. Results return through sendMessage to
 * handleMessage, which runs on the Handler's thread, updates the views and listener, and sets the
 * status that resumes the chain. The response buffers and URL lists are shared state: onReceiveAd
 * refills them on every request, and later steps read or drain them.
 */
package com.ixrilix.android.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Serves as its own Handler callback, so messages the step methods post with sendMessage are
 * handled in handleMessage on the thread that built the engine.
 */
public class AdEngine implements Handler.Callback {

	/**
	 * Used to read and write the private FC file, to start browser, SMS and dialer activities, and
	 * to reach the telephony service.
	 */
	Context context;
	
	/**
	 * Bound to the Looper of the thread that ran the constructor, so handleMessage and the view
	 * updates it makes run there.
	 */
	private Handler handler;
	private	AdView adView;
	private ContentView contentView;
	private FullScreenAdView fullScreenAdView;
		
	/* Variable: httpEngine, adListener, gifEngine */
	HttpEngine httpEngine = null;				// Used for send http related message
	/**
	 * Null until setAdListener is called; every callback site checks it first.
	 */
	private AdListener adListener = null;       // Ad listener, created by application
	/**
	 * Holds the GIF decoded by the most recent GIF download, and is also passed to the view in
	 * message 1.
	 */
	GifEngine gifEngine = null;
	
	/* Variable: started, stopped, hasAdFlag, fullScreenStarted, adShownOnce */
	private boolean started = false;			// Has start() been called
	/**
	 * Only written here, by stop(); no method in this class reads it.
	 */
	boolean stopped = false;					// Has stop() been called
	private boolean hasAdFlag = false;			// Has ad
	/**
	 * Picks between the first-time and refresh listener callbacks; it becomes true on the first
	 * successful display and stays true.
	 */
	private boolean adShownOnce = false;	    // Flag of first show of ads
	private boolean fullScreenStarted = false;  // Has startFullScreenAd() been called
	
	/* Response message type from ADS */
	AdModel adModel = AdModel.EAdNONE;
	
	/* Response parameters from ADS */
	StringBuffer adLinkBuffer = new StringBuffer("");
	/**
	 * Raw type string from the server, matched case-insensitively to adModel in onReceiveAd;
	 * "txt", "jpg", "png" and "gif" are recognised.
	 */
	StringBuffer adType = new StringBuffer("");
	StringBuffer clickUrl = new StringBuffer("");
	StringBuffer trackBaseUrl = new StringBuffer("");
	StringBuffer impUrl = new StringBuffer("");
	StringBuffer thdClkUrl = new StringBuffer("");
	StringBuffer fcParams = new StringBuffer("");
	StringBuffer refreshInterval = new StringBuffer("");
	StringBuffer reservedBuffer1 = new StringBuffer("");
	StringBuffer reservedBuffer2 = new StringBuffer("");
	StringBuffer clickType = new StringBuffer("");
	StringBuffer imgAddr = new StringBuffer(""); 
	StringBuffer textContent = new StringBuffer("");
	

	/* Response parameters(button) from ADS */
	StringBuffer btnType = new StringBuffer(""); // call, sms or down
	StringBuffer btnX = new StringBuffer("");
	StringBuffer btnY = new StringBuffer("");
	StringBuffer btnWidth = new StringBuffer("");
	StringBuffer btnHeight = new StringBuffer("");
	StringBuffer btnThdClkUrl = new StringBuffer("");
	StringBuffer downUrl = new StringBuffer("");
	StringBuffer smsNumber = new StringBuffer("");
	StringBuffer smsBody = new StringBuffer("");
	StringBuffer telNumber = new StringBuffer("");
	
	/* Response parameters(full screen) from ADS */
	StringBuffer fullScreenImgAddr = new StringBuffer(""); 
	StringBuffer fullScreenClickUrl = new StringBuffer(""); 
	StringBuffer fullScreenThdImpUrl = new StringBuffer(""); 
	StringBuffer fullScreenThdClkUrl = new StringBuffer(""); 

	/* Request parameters */
	StringBuffer adspaceId = new StringBuffer("");
	/**
	 * Left empty when the telephony service refuses the device ID, so the muid request parameter
	 * is then sent empty.
	 */
	StringBuffer deviceId = new StringBuffer(""); // String buffer to store IMEI
	private StringBuffer deviceModel = new StringBuffer(""); // String buffer to store device model
	
	/* Recv ad status */
	ReceiveAdStatus recvAdStatus = ReceiveAdStatus.EReceiveAd;
	/**
	 * Next click-tracking step; click handlers set it, and each click step method moves it along
	 * or leaves it at EIdle.
	 */
	ClickTrackStatus clkTrackStatus = ClickTrackStatus.EIdle;
	
	/* Third party monitor URLs */
	LinkedList thdClkUrls = new LinkedList();
	/**
	 * Filled by Utils.splitUrls from impUrl after each response and drained from the tail, one URL
	 * per onSendThdImpTrack call.
	 */
	LinkedList thdImpUrls = new LinkedList();
	LinkedList btnThdClkUrls = new LinkedList();
	LinkedList fullScreenThdImpUrls = new LinkedList();
	LinkedList fullScreenThdClkUrls = new LinkedList();
	
	/* request the ad server with the URL read from local IxriLixConfig.txt */
	boolean useLocalConfig = false;
	
	/*
	 * Build the ma parameters appended to ad server and track requests
	 */
	final String buildMaParams()  {
		// Starts empty and is only assigned when String.format succeeds, so a failure returns an
		// empty string and requests go out without the ma part.
		String maParams = "";
		try {
			String protocolVer = "2.1.1";
			String osVersion = "Android_" + Build.VERSION.RELEASE;
			
			String cookieId = ""; 

			// Eight comma-separated values follow "&ma="; the cookie field is always empty, so the
			// output reads like
			// "&ma=2.1.1,Android_<release>,,<model>,<resolution>,1,<zip>,<birthday>" for a user
			// not marked female.
			maParams += String.format("&ma=%s,%s,%s,%s,%s,%s,%s,%s", 
							protocolVer,		// Terminal SDK protocol version
							osVersion,			// Terminal operating system and its version
							cookieId,			// Advertsing platform Cookie id
							deviceModel.toString(),
							AdManager.getResolution(),// Android device resolution
							(AdManager.getGender() == AdManager.EGender.EFemale) 
							? "2" : "1",		// User gender: 1 male, 2 female
							AdManager.getPostalCode(), // zipcode
							AdManager.getBirthday()); // birthday
			
		}
		catch (Exception e) {
			String errLog = "Failed to getMaParams, err = " + e.toString();
			AdLog.log(errLog);
			Log.e("IxriLixError", errLog);
		}
		return maParams;
	}
	
	/*
	 * Send message to handler
	 * what - message type
	 * obj - paramters
	 */
	final void sendMessage(int what, Object obj) {
		// Message codes used here are 1 ad shown, 2 ad failed, 3 refresh, 4 full-screen ad shown
		// and 5 full-screen ad failed, as interpreted in handleMessage.
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
	
	/*
	 * Open system Web browser, with URL string specified
	 */
	private void openUrl(String url) {
		// An empty URL opens nothing.
		if (url.length() > 0) {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(it);
		}
	}
	
	/*
	 * Update adspaceId in resetAdspaceId().
	 */
	private void resetAdspaceId(boolean isFullScreen) {
		// Clears before appending so the buffer holds only the current id; callers switch between
		// banner and full-screen mode by passing the flag.
		adspaceId.setLength(0);
		if (isFullScreen) {
			adspaceId.append(AdManager.getFullScreenAdspaceId());
		} else {
			adspaceId.append(AdManager.getAdspaceId());
		}
	}
	
	/*
	 * Read FC parameters saved in the app's private file ixrilixFC.fc
	 */
	final String readFcParams() {
		// Returns null when the file is missing or cannot be read; onReceiveAd treats null as an
		// empty FC value.
		String fcParamsString = null;
		FileInputStream fileStream = null;
		InputStreamReader reader = null;

		try {
			String fileName = "ixrilixFC.fc";
			File file = context.getFileStreamPath(fileName);

			// The buffer is sized from the file length in bytes and filled by a single read call.
			char[] inputBuffer = new char[(int)file.length()];
			fileStream = context.openFileInput(fileName);
			reader = new InputStreamReader(fileStream);
			reader.read(inputBuffer);
			
			fcParamsString = new String(inputBuffer);
		} catch (Exception e) {
			AdLog.log("Exceptions in getFcParams 1, err = " + e.toString());
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (fileStream != null) {
					fileStream.close();
				}
			} catch (IOException e) {
				AdLog.log("Exceptions in getFcParams 2, err = " + e.toString());
			}
		}
		
		return fcParamsString;
	}
	
	/*
	 * read local configuration
	 */
	static String readLocalConfig() {
		// The whole file content is returned and used as the complete ad request URL when
		// useLocalConfig is set; null means no file or a read failure.
		String configString = null;
		FileInputStream fileStream = null;
		InputStreamReader reader = null;
		
		try {
			String fileName = "/sdcard/IxriLixConfig.txt";
			File file = new File(fileName);

			// Sized from the byte length of the file; one read call fills it.
			char[] inputBuffer = new char[(int)file.length()];
			fileStream = new FileInputStream(file);
			reader = new InputStreamReader(fileStream);
			reader.read(inputBuffer);
			
			configString = new String(inputBuffer);
		} catch (Exception e) {
			// Missing or unreadable config file: return null
			configString = null;
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (fileStream != null) {
					fileStream.close();
				}
			} catch (Exception e) {
			}
		}
		
		return configString;
	}
	
	/*
	 * Request ad information from the ad server and parse it
	 */
	static void onReceiveAd(AdEngine engine) {
		// Runs one ad request: builds the URL, resets every response field, parses the XML, saves
		// the FC value, then either posts a message or sets the status for the next download step.
		AdLog.log("++ onReceiveAd");
		// Marks the step as taken before any network work, so the status no longer names this step
		// and stays EIdle on failure until a handler message moves it.
		engine.recvAdStatus = ReceiveAdStatus.EIdle;
		InputStream stream = null;
		try {
			if (engine.useLocalConfig) {
				String configUrl = readLocalConfig();
				if (configUrl != null) {
					// In local-config mode the file text is the full URL; if the file is missing,
					// a null stream goes to the parser and the resulting exception is reported as
					// a failed ad.
					stream = engine.httpEngine.getAdStream(configUrl, engine.adspaceId.toString());
				} else {
					stream = null;
				}
			} else {
				String fc = engine.readFcParams();
				// A stored FC value that contains a space is discarded and sent as empty, as is a
				// missing one.
				if (fc == null || -1 != fc.indexOf(" ")) {
					fc = "";
				}
				AdLog.log("FC:" + fc);
				// Reloads the id of the same kind that is current: if adspaceId equals the
				// full-screen id it is refreshed from the full-screen setting, otherwise from the
				// banner setting.
				engine.resetAdspaceId(engine.adspaceId.toString().equals(AdManager.getFullScreenAdspaceId()));
				// The cb value is a random integer from 0 to 9999.
				String url = String.format("http://adserver.example/a.htm?pv=1&sp=%s,0,0,0,0,1,1,10&ec=utf-8&cb=%d&fc=%s&ts=1262152690.23&stt=4&mpid=100&muid=%s",
						engine.adspaceId, (int) (Math.random() * 10000.0), fc, engine.deviceId.toString());
				String adserverUrl = url + engine.buildMaParams();
				AdLog.log("AdserverUlr:" + adserverUrl);
				stream = engine.httpEngine.getAdStream(adserverUrl, engine.adspaceId.toString());
			}
			
			// Every response field is cleared before parsing, so values from the previous ad
			// cannot remain when the new response omits them.
			engine.adLinkBuffer.setLength(0);
			engine.adType.setLength(0);
			engine.imgAddr.setLength(0);
			engine.clickUrl.setLength(0);
			engine.trackBaseUrl.setLength(0);
			engine.impUrl.setLength(0);
			engine.thdClkUrl.setLength(0);
			engine.fcParams.setLength(0);
			engine.refreshInterval.setLength(0);
			engine.textContent.setLength(0);
			engine.clickType.setLength(0);
			engine.thdClkUrls.clear();
			engine.thdImpUrls.clear();
			engine.btnThdClkUrls.clear();
			engine.btnType.setLength(0);
			engine.btnX.setLength(0);
			engine.btnY.setLength(0);
			engine.btnWidth.setLength(0);
			engine.btnHeight.setLength(0);
			engine.btnThdClkUrl.setLength(0);
			engine.downUrl.setLength(0);
			engine.smsNumber.setLength(0);
			engine.smsBody.setLength(0);
			engine.telNumber.setLength(0);
			engine.fullScreenThdImpUrls.clear();
			engine.fullScreenThdClkUrls.clear();
			engine.fullScreenImgAddr.setLength(0);
			engine.fullScreenClickUrl.setLength(0);
			engine.fullScreenThdImpUrl.setLength(0);
			engine.fullScreenThdClkUrl.setLength(0);
			
			AdLog.log("++ readAdserverInfo");
			// getAdInfo writes each parsed value into the matching buffer passed to it; the order
			// of arguments must match what it expects.
			XmlEngine xmlEngine = new XmlEngine();
			xmlEngine.load(stream);
			xmlEngine.getAdInfo(engine.adLinkBuffer, engine.adType, engine.clickUrl, engine.trackBaseUrl,
					engine.impUrl, engine.thdClkUrl, engine.fcParams, engine.refreshInterval,
					engine.reservedBuffer1, engine.reservedBuffer2, engine.clickType, engine.imgAddr,
					engine.textContent, engine.btnType, engine.btnX, engine.btnY, engine.btnWidth,
					engine.btnHeight, engine.btnThdClkUrl, engine.downUrl, engine.smsNumber, engine.smsBody,
					engine.telNumber, engine.fullScreenImgAddr, engine.fullScreenClickUrl,
					engine.fullScreenThdImpUrl, engine.fullScreenThdClkUrl);
			
			// Any unrecognised or empty type gives EAdNONE, which for a banner leads to the
			// exception thrown below.
			if (engine.adType.toString().compareToIgnoreCase("txt") == 0) {
				engine.adModel = AdModel.EAdTXT;
			} else if (engine.adType.toString().compareToIgnoreCase("jpg") == 0) {
				engine.adModel = AdModel.EAdJPG;
			} else if (engine.adType.toString().compareToIgnoreCase("png") == 0) {
				engine.adModel = AdModel.EAdPNG;
			} else if (engine.adType.toString().compareToIgnoreCase("gif") == 0) {
				engine.adModel = AdModel.EAdGIF;
			} else {
				engine.adModel = AdModel.EAdNONE;
			}
			
			// Save the FC parameters for the next request
			String fcToSave = engine.fcParams.toString();
			// The FC value is saved even when empty, so the next request sends whatever this
			// response returned.
			AdLog.log("saveFcParams : " + fcToSave);
			FileOutputStream fileStream = null;
			OutputStreamWriter writer = null;
			try {
				// MODE_PRIVATE replaces the previous file content rather than appending.
				fileStream = engine.context.openFileOutput("ixrilixFC.fc", Context.MODE_PRIVATE);
				writer = new OutputStreamWriter(fileStream);
				writer.write(fcToSave);
				writer.flush();
			} catch (Exception e) {
				AdLog.log("Exceptions in saveFcParams, err = " + e.toString());
			} finally {
				try {
					if (writer != null) {
						writer.close();
					}
					if (fileStream != null) {
						fileStream.close();
					}
				} catch (IOException e) {
				}
			}
			
			AdLog.log(engine.adType + " : ");
			AdLog.log("ImpUrl:" + engine.impUrl.toString());
			AdLog.log("ClkUrl:" + engine.clickUrl.toString());
			AdLog.log("FC:" + engine.fcParams.toString());
			AdLog.log("FullScreenImgAddr:" + engine.fullScreenImgAddr.toString());
			if (AdModel.EAdTXT != engine.adModel && AdModel.EAdNONE != engine.adModel) {
				AdLog.log("ImgAddr:" + engine.imgAddr.toString());
			}
			AdLog.log("-- readAdserverInfo");
			
			// The request counts as full-screen when adspaceId equals the full-screen id, the id
			// startFullScreenAd sets. A text banner is complete here and goes straight to the
			// handler; an image banner needs a download step first.
			String fullScreenAdspaceId = AdManager.getFullScreenAdspaceId();
			if (engine.adspaceId.toString().equals(fullScreenAdspaceId)) {
				engine.recvAdStatus = ReceiveAdStatus.EGetFullScreenImgMaterial;
			} else if (AdModel.EAdTXT == engine.adModel) {
				engine.sendMessage(1, engine.textContent.toString());
			} else {
				if (AdModel.EAdJPG != engine.adModel && AdModel.EAdPNG != engine.adModel
						&& AdModel.EAdGIF != engine.adModel) {
					// This exception is caught below and turned into message 2, so the track URL
					// lists are left empty for an ad with no usable type.
					throw new XmlPullParserException("Invalidate mAdModel");
				}
				engine.recvAdStatus = ReceiveAdStatus.EGetImgMaterial;
			}
			
			// Splitting happens only after a successful parse, refilling the lists that the
			// tracking steps drain.
			Utils.splitUrls(engine.thdClkUrl.toString(), engine.thdClkUrls);
			Utils.splitUrls(engine.impUrl.toString(), engine.thdImpUrls);
			Utils.splitUrls(engine.btnThdClkUrl.toString(), engine.btnThdClkUrls);
			Utils.splitUrls(engine.fullScreenThdImpUrl.toString(), engine.fullScreenThdImpUrls);
			Utils.splitUrls(engine.fullScreenThdClkUrl.toString(), engine.fullScreenThdClkUrls);
		} catch (Exception e) {
			// Full-screen failures are posted as message 5 and banner failures as message 2, so
			// the handler recovers along the matching path.
			String errLog = "Exceptions in onReceiveAd, err = " + e.toString();
			if (engine.adspaceId.toString().equals(AdManager.getFullScreenAdspaceId())) {
				engine.sendMessage(5, errLog);
			} else {
				engine.sendMessage(2, errLog);
			}
			AdLog.log(errLog);
			Log.e("IxriLixError", errLog);
		} finally {
			HttpEngine.closeStream(stream);
			AdLog.log("-- onReceiveAd");
		}
	}
	
	/*
	 * Download the full screen ad image
	 */
	static void onGetFullScreenImgMaterial(AdEngine engine) {
		AdLog.log("++ onGetFullScreenImgMaterial");
		// Cleared first so the step is not repeated; message 4 or 5 decides what follows.
		engine.recvAdStatus = ReceiveAdStatus.EIdle;
		InputStream stream = null;
		try {
			// Uses the full-screen image address parsed by onReceiveAd; an empty address ends in
			// message 5 through the catch block.
			stream = HttpEngine.openStream(engine.fullScreenImgAddr.toString());
			Bitmap bitmap = Utils.decodeBitmap(stream);
			if (bitmap != null) {
				engine.sendMessage(4, bitmap);
			} else {
				engine.sendMessage(5, "Full Screen AdMaterial is null");
			}
		} catch (Exception e) {
			String errLog = "Failed to get full-screen ad material, err = " + e.toString();
			engine.sendMessage(5, errLog);
			AdLog.log(errLog);
			Log.e("IxriLixError", errLog);
		} finally {
			HttpEngine.closeStream(stream);
			AdLog.log("-- onGetFullScreenImgMaterial");
		}
	}
	
	/**
	 * Switches the shared adspaceId back to the banner id so the next onReceiveAd treats the
	 * request as a banner.
	 */
	static void resetBannerAdspaceId(AdEngine engine) {
		engine.resetAdspaceId(false);
	}
	
	/*
	 * Download the banner ad image (JPG, PNG or GIF)
	 */
	static void onGetImgMaterial(AdEngine engine) {
		// Downloads the image at imgAddr and posts message 1 with the decoded content, or message
		// 2 on failure.
		AdLog.log("++ onGetImgMaterial");
		// If adModel is none of the three image types, no message is posted and the status remains
		// EIdle.
		engine.recvAdStatus = ReceiveAdStatus.EIdle;
		InputStream stream = null;
		try {
			stream = HttpEngine.openStream(engine.imgAddr.toString());
			// JPG and PNG go through the same Bitmap decoder; the branches differ only in the
			// error text.
			if (AdModel.EAdJPG == engine.adModel) {
				Bitmap bitmap = Utils.decodeBitmap(stream);
				if (bitmap != null) {
					engine.sendMessage(1, bitmap);
				} else {
					engine.sendMessage(2, "JPG AdMaterial is null");
				}
			} else if (AdModel.EAdPNG == engine.adModel) {
				Bitmap bitmap = Utils.decodeBitmap(stream);
				if (bitmap != null) {
					engine.sendMessage(1, bitmap);
				} else {
					engine.sendMessage(2, "PNG AdMaterial is null");
				}
			} else if (AdModel.EAdGIF == engine.adModel) {
				// The GIF body is copied one byte at a time into memory until end of stream, then
				// the whole array goes to GifEngine.
				ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
				while (true) {
					int read = stream.read();
					if (read == -1) {
						// The result is kept on the engine and also posted, so the view and the
						// engine reference the same GIF object.
						engine.gifEngine = GifEngine.CreateGifImage(byteStream.toByteArray());
						if (engine.gifEngine != null) {
							engine.sendMessage(1, engine.gifEngine);
						} else {
							engine.sendMessage(2, "GIF AdMaterial is null");
						}
						byteStream.close();
						break;
					}
					byteStream.write(read);
				}
			}
		} catch (Exception e) {
			String errLog = "Failed to get ad material, err = " + e.toString();
			engine.sendMessage(2, errLog);
			AdLog.log(errLog);
			Log.e("IxriLixError", errLog);
		} finally {
			HttpEngine.closeStream(stream);
			AdLog.log("-- onGetImgMaterial, AdModel = " + engine.adModel);
		}
	}
	
	/**
	 * Sends the engine's own full-screen impression track, then hands over to the third-party
	 * impression step.
	 */
	static void onSendFullScreenImpTrack(AdEngine engine) {
		AdLog.log("++ onSendFullScreenImpTrack");
		try {
			// The track URL is trackBaseUrl followed by the event code 203, three zero fields and
			// the ma parameters.
			HttpEngine.sendTrack(engine.trackBaseUrl.toString() + "203" + ",0,0,0" + engine.buildMaParams());
		} catch (Exception e) {
			String errLog = "Exceptions in onSendFullScreenImpTrack, err = " + e.toString();
			AdLog.log(errLog);
			Log.e("IxriLixError", errLog);
		} finally {
			// Set in finally, so the third-party step follows even when this request fails.
			engine.recvAdStatus = ReceiveAdStatus.ESendFullScreenThdImpTrack;
			AdLog.log("-- onSendFullScreenImpTrack");
		}
	}
	
	/**
	 * Sends one third-party full-screen impression URL per call and sets the status back to this
	 * step until the list is empty.
	 */
	static void onSendFullScreenThdImpTrack(AdEngine engine) {
		// With an empty list the status goes to EGetImgMaterial, so the banner image download runs
		// next.
		engine.recvAdStatus = ReceiveAdStatus.EIdle;
		int size = engine.fullScreenThdImpUrls.size();
		AdLog.log("++ onSendFullScreenThdImpTrack, Size of list is " + size);
		if (size > 0) {
			try {
				// Takes the last URL and removes it before sending, so a failing URL is not
				// retried; a list of three URLs takes three calls, and the fourth moves on.
				String url = (String) engine.fullScreenThdImpUrls.get(size - 1);
				engine.fullScreenThdImpUrls.removeLast();
				HttpEngine.sendTrack(url);
			} catch (Exception e) {
				String errLog = "Failed to onSendFullScreenThdImpTrack, err = " + e.toString();
				AdLog.log(errLog);
				Log.e("IxriLixError", errLog);
			} finally {
				engine.recvAdStatus = ReceiveAdStatus.ESendFullScreenThdImpTrack;
			}
		} else {
			engine.recvAdStatus = ReceiveAdStatus.EGetImgMaterial;
		}
		AdLog.log("-- onSendFullScreenThdImpTrack");
	}
	
	/**
	 * Banner impression track with event code 2; its finally block always moves the status to the
	 * third-party impression step.
	 */
	static void onSendImpTrack(AdEngine engine) {
		AdLog.log("++ onSendImpTrack");
		try {
			HttpEngine.sendTrack(engine.trackBaseUrl.toString() + "2" + ",0,0,0" + engine.buildMaParams());
		} catch (Exception e) {
			String errLog = "Exceptions in onSendImpTrack, err = " + e.toString();
			AdLog.log(errLog);
			Log.e("IxriLixError", errLog);
		} finally {
			engine.recvAdStatus = ReceiveAdStatus.ESendThdImpTrack;
			AdLog.log("-- onSendImpTrack");
		}
	}
	
	/**
	 * Drains thdImpUrls from the tail one URL per call; once the list is empty it posts message 3,
	 * whose handler sets ERefreshAd.
	 */
	static void onSendThdImpTrack(AdEngine engine) {
		engine.recvAdStatus = ReceiveAdStatus.EIdle;
		int size = engine.thdImpUrls.size();
		AdLog.log("++ onSendThdImpTrack, Size of list is " + size);
		if (size > 0) {
			try {
				// Removal comes before sending, so an exception from sendTrack drops that URL
				// rather than retrying it.
				String url = (String) engine.thdImpUrls.get(size - 1);
				engine.thdImpUrls.removeLast();
				HttpEngine.sendTrack(url);
			} catch (Exception e) {
				String errLog = "Failed to onSendThdImpTrack, err = " + e.toString();
				AdLog.log(errLog);
				Log.e("IxriLixError", errLog);
			} finally {
				engine.recvAdStatus = ReceiveAdStatus.ESendThdImpTrack;
			}
		} else {
			engine.sendMessage(3, "RefreshAd");
		}
		AdLog.log("-- onSendThdImpTrack");
	}
	
	/*
	 * Wait for the refresh interval, then request the next ad
	 */
	static void onRefreshAd(AdEngine engine) {
		// Runs on the thread that calls it and blocks it for the refresh interval in seconds
		// before the next request.
		AdLog.log("++ onRefreshAd");
		int interval;
		try {
			// A non-numeric or empty interval from the server falls back to the default below.
			interval = Integer.valueOf(engine.refreshInterval.toString());
		} catch (Exception e) {
			interval = 15; // default refresh interval in seconds
		}
		try {
			// A negative interval makes Thread.sleep throw; the exception is ignored, so the next
			// request starts at once.
			Thread.sleep(interval * 1000);
		} catch (Exception e) {
		} finally {
			// Set in finally, so a new request follows however the wait ended.
			engine.recvAdStatus = ReceiveAdStatus.EReceiveAd;
			AdLog.log("-- onRefreshAd, delay = " + interval);
		}
	}
	
	/**
	 * Banner click track with event code 1, followed in all cases by the third-party click step.
	 */
	static void onSendClkTrack(AdEngine engine) {
		AdLog.log("++ onSendClkTrack");
		engine.clkTrackStatus = ClickTrackStatus.EIdle;
		try {
			HttpEngine.sendTrack(engine.trackBaseUrl.toString() + "1" + ",0,0,0" + engine.buildMaParams());
		} catch (Exception e) {
			String errLog = "Exceptions in onSendClkTrack, err = " + e.toString();
			AdLog.log(errLog);
			Log.e("IxriLixError", errLog);
		} finally {
			engine.clkTrackStatus = ClickTrackStatus.ESendThdClkTrack;
			AdLog.log("-- onSendClkTrack");
		}
	}
	
	/**
	 * Drains thdClkUrls from the tail, one per call; when the list is empty the status stays EIdle
	 * and click tracking stops until the next click.
	 */
	static void onSendThdClkTrack(AdEngine engine) {
		engine.clkTrackStatus = ClickTrackStatus.EIdle;
		int size = engine.thdClkUrls.size();
		AdLog.log("++ onSendThdClkTrack, Size of list is " + size);
		if (size > 0) {
			try {
				String url = (String) engine.thdClkUrls.get(size - 1);
				engine.thdClkUrls.removeLast();
				HttpEngine.sendTrack(url);
			} catch (Exception e) {
				String errLog = "Failed to onSendThdClkTrack, err = " + e.toString();
				AdLog.log(errLog);
				Log.e("IxriLixError", errLog);
			} finally {
				engine.clkTrackStatus = ClickTrackStatus.ESendThdClkTrack;
				AdLog.log("-- onSendThdClkTrack");
			}
		}
	}
	
	/**
	 * Button click track with event code 200; the finally block moves to the third-party button
	 * click step.
	 */
	static void onSendBtnClkTrack(AdEngine engine) {
		AdLog.log("++ onSendBtnClkTrack");
		engine.clkTrackStatus = ClickTrackStatus.EIdle;
		try {
			HttpEngine.sendTrack(engine.trackBaseUrl.toString() + "200" + ",0,0,0" + engine.buildMaParams());
		} catch (Exception e) {
			String errLog = "Exceptions in onSendBtnClkTrack, err = " + e.toString();
			AdLog.log(errLog);
			Log.e("IxriLixError", errLog);
		} finally {
			engine.clkTrackStatus = ClickTrackStatus.ESendBtnThdClkTrack;
			AdLog.log("-- onSendBtnClkTrack");
		}
	}
	
	/**
	 * Same tail-draining pattern as the other third-party steps, for btnThdClkUrls; an empty list
	 * leaves clkTrackStatus at EIdle.
	 */
	static void onSendBtnThdClkTrack(AdEngine engine) {
		engine.clkTrackStatus = ClickTrackStatus.EIdle;
		int size = engine.btnThdClkUrls.size();
		AdLog.log("++ onSendBtnThdClkTrack, Size of list is " + size);
		if (size > 0) {
			try {
				String url = (String) engine.btnThdClkUrls.get(size - 1);
				engine.btnThdClkUrls.removeLast();
				HttpEngine.sendTrack(url);
			} catch (Exception e) {
				String errLog = "Failed to onSendBtnThdClkTrack, err = " + e.toString();
				AdLog.log(errLog);
				Log.e("IxriLixError", errLog);
			} finally {
				engine.clkTrackStatus = ClickTrackStatus.ESendBtnThdClkTrack;
				AdLog.log("-- onSendBtnThdClkTrack");
			}
		}
	}
	
	/**
	 * Full-screen click track with event code 204; the finally block moves to the third-party
	 * full-screen click step.
	 */
	static void onSendFullScreenClkTrack(AdEngine engine) {
		AdLog.log("++ onSendFullScreenClkTrack");
		engine.clkTrackStatus = ClickTrackStatus.EIdle;
		try {
			HttpEngine.sendTrack(engine.trackBaseUrl.toString() + "204" + ",0,0,0" + engine.buildMaParams());
		} catch (Exception e) {
			String errLog = "Exceptions in onSendFullScreenClkTrack, err = " + e.toString();
			AdLog.log(errLog);
			Log.e("IxriLixError", errLog);
		} finally {
			engine.clkTrackStatus = ClickTrackStatus.ESendFullScreenThdClkTrack;
			AdLog.log("-- onSendFullScreenClkTrack");
		}
	}
	
	/**
	 * Drains fullScreenThdClkUrls one URL per call; the chain ends at EIdle once the list is
	 * empty.
	 */
	static void onSendFullScreenThdClkTrack(AdEngine engine) {
		engine.clkTrackStatus = ClickTrackStatus.EIdle;
		int size = engine.fullScreenThdClkUrls.size();
		AdLog.log("++ onSendFullScreenThdClkTrack, Size of list is " + size);
		if (size > 0) {
			try {
				String url = (String) engine.fullScreenThdClkUrls.get(size - 1);
				engine.fullScreenThdClkUrls.removeLast();
				HttpEngine.sendTrack(url);
			} catch (Exception e) {
				String errLog = "Failed to onSendFullScreenThdClkTrack, err = " + e.toString();
				AdLog.log(errLog);
				Log.e("IxriLixError", errLog);
			} finally {
				engine.clkTrackStatus = ClickTrackStatus.ESendFullScreenThdClkTrack;
				AdLog.log("-- onSendFullScreenThdClkTrack");
			}
		}
	}
	
	/* Constructor */
	public AdEngine(Context ctx, AdView aView, ContentView cView) {
		
		// The ContentView may be null; the setter methods below check for that before forwarding.
		this.context = ctx;
		this.adView = aView;
		this.contentView = cView;
		
		// Instance-level HTTP helper used for the ad request stream; the tracking and image calls
		// use the static HttpEngine methods.
		httpEngine = new HttpEngine(ctx);
		
		// Constructs an object to deal with the message
		handler = new Handler(this);
	}

	/* Destructor */
	@Override
	protected void finalize() {
		// Closes both log files opened in start or startFullScreenAd when the engine is
		// garbage-collected.
		AdLog.closeLogFile();
		AdLog.closeOutputFile();
	}
	
	/* Callback function */
	@Override
	public boolean handleMessage(Message msg) {
		// Runs on the Handler's thread; each case updates views or listeners and sets recvAdStatus
		// so the request chain can continue.
		switch (msg.what) {
		case 1: // Ad received
			if (adListener != null) {
				// The first successful ad reports onReceiveAd and every later one reports
				// onRefreshAd.
				if (adShownOnce) {
					adListener.onRefreshAd(adView);
				} else {
					adListener.onReceiveAd(adView);
				}
			}
		
			AdLog.log("++ onDisplayAd, mAdModel = " + adModel);
			
			// Set before the view update, so a failure after this point is reported as a refresh
			// failure.
			this.adShownOnce = true;
			
			if (AdModel.EAdTXT == adModel) {
				this.contentView.setText(this.textContent.toString());
			} else if ((AdModel.EAdJPG == adModel) 
					|| (AdModel.EAdPNG == adModel)) { // load JPG or PNG, set the bitmap returned from server
				// msg.obj carries a Bitmap for JPG and PNG, a GifEngine for GIF, and the text
				// string for TXT, where the text is read from textContent.
				contentView.showImage((Bitmap)msg.obj);
	        } else if (AdModel.EAdGIF == adModel) {
	        	this.contentView.setGifEngine((GifEngine)msg.obj);
	        }
			
			hasAdFlag = true;
			
			// After the ad is shown, impression tracking starts.
			recvAdStatus = ReceiveAdStatus.ESendImpTrack;
			
			AdLog.log("-- onDisplayAd");
			break;
		// The same first-versus-refresh choice is applied to failure callbacks.
		case 2: // failed to receive AD
			if (adListener != null) {
				if (adShownOnce) {
					adListener.onFailedToRefreshAd(adView);
				} else {
					adListener.onFailedToReceiveAd(adView);
				}
			}
			// With no break, case 2 falls through into case 3, so a failed banner request also
			// schedules a refresh.
			hasAdFlag = false;
			
		// Reached on its own from onSendThdImpTrack after the impression list is drained, or
		// through the fall-through from case 2.
		case 3: // refresh AD
			recvAdStatus = ReceiveAdStatus.ERefreshAd;
			break;
		// fullScreenAdView must have been set with setFullScreenAdView before a full-screen ad
		// arrives.
		case 4: // full screen AD received
			if (adListener != null) {
				adListener.onReceiveFullScreenAd(adView);
			}
			AdLog.log("++ onDisplayFullScreenAd");
			
			fullScreenAdView.setImageBitmap((Bitmap)msg.obj);
			
			recvAdStatus = ReceiveAdStatus.ESendFullScreenImpTrack;
			
			AdLog.log("-- onDisplayFullScreenAd");
			break;
		// After a full-screen failure the chain moves to the banner image download step, as after
		// a successful full-screen impression chain.
		case 5: // failed to receive full screen AD
			if (adListener != null) {
				adListener.onFailedToReceiveFullScreenAd(adView);
			}
			recvAdStatus = ReceiveAdStatus.EGetImgMaterial;
			break;
		}
		// Every message is reported as handled, including codes not listed here.
		return true;
	}
	
	/**
	 * True after a banner ad is shown and false after a banner failure; full-screen results do not
	 * change it.
	 */
	public boolean hasAd() {
		return hasAdFlag;
	}
	
	/*
	 * Handle the action after clicking background
	 */
	public void onClickBackground(){
		// Does nothing unless clickType is non-empty; a server response or setDefaultUrl must have
		// filled it.
		AdLog.log("++ onClick");

		// Open the Web browser when the background of ad board is clicked
		if (clickType.length() > 0) {
			this.openUrl(clickUrl.toString());
			// Let the clicking action to be captured by the click track, then the third paty monitor
			clkTrackStatus = ClickTrackStatus.ESendClkTrack;
			// Only logged when a click was handled.
			AdLog.log("-- onClick");
		}
	}

	/*
	 * Handle the action after clicking full screen ads view
	 */
	public void onClickFullScreenAd() {
		// Unlike the banner path, there is no clickType check; an empty URL opens nothing but the
		// click track is still queued.
		AdLog.log("++ onFullScreenClick");
		
		// Open the Web browser when the full screen ad is clicked
		this.openUrl(fullScreenClickUrl.toString());
		// Let the clicking action to be captured by the click track
		clkTrackStatus = ClickTrackStatus.ESendFullScreenClkTrack;
			
		AdLog.log("-- onFullScreenClick");
	}
		
	/*
	 * Handle the touching action
	 */
	public void onTouchEvent(MotionEvent event) {
		// Coordinates are truncated to int for the button hit test.
		float x = event.getX();
    	float y = event.getY();
    	
    	// Without a button every touch counts as a background click.
    	if (btnType.length() > 0) {
    		int buttonX = Integer.valueOf(this.btnX.toString());
    		int buttonY = Integer.valueOf(this.btnY.toString());
    		int buttonWidth = Integer.valueOf(this.btnWidth.toString());
    		int buttonHeight = Integer.valueOf(this.btnHeight.toString());
    		// Example: btnX 10, btnY 5, width 100, height 40 gives Rect(10, 5, 110, 45);
    		// Rect.contains includes the left and top edges but not the right and bottom, so a
    		// touch at (110, 20) counts as a background click.
    		Rect btnRect = new Rect(buttonX, buttonY, buttonX + buttonWidth, buttonY + buttonHeight);
    		// The button fields come from the server as strings; Integer.valueOf throws
    		// NumberFormatException if one is empty or not a number.
    		if (false == btnRect.contains((int)x, (int)y)) { // Not in button
    			// Let onClick handle
    			onClickBackground();
    		} else {
    	    	// The button click track is queued before the action, whatever the button type is.
    	    	clkTrackStatus = ClickTrackStatus.ESendBtnClkTrack;
    	    	
    	    	// Judge the type of button
    	    	if (this.btnType.toString().equalsIgnoreCase("down")) { // Provides download
    	    		openUrl(this.downUrl.toString());
    	    	} else if (this.btnType.toString().equalsIgnoreCase("sms")) { // Provides message
    	    		// The listener can stop the SMS by returning false from OnRecvSms; with no
    	    		// listener the composer opens directly.
    	    		AdListener currentListener = adListener;
    	    		
    	            if (currentListener == null || currentListener.OnRecvSms(
    	                                          adView, 
    	                                          "SMS:" + smsBody + " To:" + smsNumber)) {
    	            	
    	            	String number = smsNumber.toString();
    	            	String body = smsBody.toString();
    	            	
    		        	AdLog.log("++ sendSms<" + number + "," + body + ">");
    		        	
    	            	// ACTION_SENDTO opens the messaging app with the number and body filled
    	            	// in; the user sends the message.
    	            	Uri uri = Uri.parse("smsto:" + number);
    	            	Intent it = new Intent(Intent.ACTION_SENDTO, uri);
    	            	it.putExtra("sms_body", body);
    	            	context.startActivity(it);
    	            	
    		        	AdLog.log("-- sendSms");
    	            }
    	    	} else if (this.btnType.toString().equalsIgnoreCase("call")) { // Provides call
    	    		// ACTION_DIAL opens the dialer with the number entered rather than placing the
    	    		// call.
    	    		String number = telNumber.toString();
    	    		Uri uri = Uri.parse("tel:" + number);
                	Intent it = new Intent(Intent.ACTION_DIAL, uri);
                	context.startActivity(it);
    	    	}
    		}
    	} else {
    		// No button in the current ad, so the touch is handled as a background click.
    		onClickBackground();
    	}
	}
	
	/* 
	 * Set ad listener
	 */
	public void setAdListener(AdListener listener) {
		adListener = listener;
	}
	
	/*
	 * Set background color for banner and text ad
	 */
	public void setBackgroundColor(int argb) {
		if (this.contentView != null) {
			this.contentView.setBackgroundColor(argb);
		}
	}
	
	/*
	 * Set default image for banner and text ad
	 */
	public void setDefaultImage(Bitmap defaultImage) {
		if (this.contentView != null) {
			this.contentView.setImage(defaultImage);
		}
	}
	
	/*
	 * Set default url for banner and text ad
	 */
	public void setDefaultUrl(String defaultUrl) {
		// Only lasts until the next onReceiveAd, which clears clickUrl and clickType before
		// parsing.
		this.clickUrl.setLength(0);
		this.clickUrl.append(defaultUrl);
		// A non-empty clickType is what lets onClickBackground open clickUrl.
		this.clickType.setLength(0);
		this.clickType.append("2");
	}
	
	/*
	 * Set font for text ad
	 */
	public void setFont(Typeface typeface) {
		if (this.contentView != null) {
			this.contentView.setFont(typeface);
		}
	}
	
	/*
	 * Set full screen ads view object 
	 */
	public void setFullScreenAdView(FullScreenAdView adView) {
		// Must be called before any full-screen ad is received, because handleMessage case 4 uses
		// this view directly.
		this.fullScreenAdView = adView;
	}
		
	/*
	 * Set font color for text ad
	 */
	public void setPenColor(int argb) {
		if (null != this.contentView) {
			this.contentView.setPenColor(argb);
		}
	}
	
	/*
	 * Start requesting ad
	 */
	public void start() {
		
		// Later calls return at once; startFullScreenAd has its own separate guard.
		if (started) {
			return;
		}

		// Putting the banner id into adspaceId is what makes onReceiveAd treat the requests as
		// banner requests.
		resetAdspaceId(false);
		
		// Get deviceId
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Stays null when the service refuses the ID, leaving deviceId empty.
		String imeiString = null;
		try {
			imeiString = tm.getDeviceId();
		} catch (SecurityException e) { // refused to apps since Android 10
			AdLog.log("getDeviceId refused, err = " + e.toString());
		}
		// Cleared first so repeated calls never concatenate IDs.
		deviceId.setLength(0);
		if (imeiString != null) {
			deviceId.append(imeiString);
		}
		// Get deviceModel
		deviceModel.setLength(0);
		// Spaces become underscores, e.g. model "A B C" becomes "A_B_C", so the value fits the
		// comma-separated ma parameter without spaces.
		deviceModel.append(Build.MODEL.replaceAll(" ", "_"));

		// Initialize Log file
		AdLog.initLogFile("IxriLix_" + adspaceId + ".txt");
		// Both log file names include the current adspaceId, so banner and full-screen runs write
		// separate files.
		AdLog.initOutputFile("IxriLixOutput_" + adspaceId + ".txt");

		// Start AdRequestThread
		new AdRequestThread(this).start();
			
		// Start ClickTrackThread
		new ClickTrackThread(this).start();
		
		// Set only after both threads have started.
		started = true;
	}
	
	/**
	 * Same setup as start() but with the full-screen adspaceId; it launches a second pair of
	 * threads that share this engine's fields and statuses with any banner pair.
	 */
	public void startFullScreenAd() {
		if (fullScreenStarted) {
			return;
		}

		// With the full-screen id in adspaceId, onReceiveAd routes responses to the full-screen
		// image step and reports failures as message 5.
		resetAdspaceId(true);
		
		// Get deviceId
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imeiString = null;
		try {
			imeiString = tm.getDeviceId();
		} catch (SecurityException e) { // refused to apps since Android 10
			AdLog.log("getDeviceId refused, err = " + e.toString());
		}
		// Same device ID handling as in start(), overwriting whatever start() stored.
		deviceId.setLength(0);
		if (imeiString != null) {
			deviceId.append(imeiString);
		}
		
		// Get deviceModel
		deviceModel.setLength(0);
		deviceModel.append(Build.MODEL.replaceAll(" ", "_"));

		// Initialize Log file
		AdLog.initLogFile("IxriLix_" + adspaceId + ".txt");
		AdLog.initOutputFile("IxriLixOutput_" + adspaceId + ".txt");

		// Start AdRequestThread
		new AdRequestThread(this).start();
		
		// Start ClickTrackThread
		new ClickTrackThread(this).start();
		
		// Only blocks repeat full-screen starts; start() can still be called afterwards.
		fullScreenStarted = true;	
	}
	
	/*
	 * Stop requesting ad
	 */
	public void stop() {
		// Only sets the flag; nothing in this class stops the threads or reads it.
		stopped = true;
	}
}
