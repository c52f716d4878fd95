/*
 * Decides whether an interstitial ad may be shown and records each real show or click. Today's
 * counts are saved in the "addata" preferences together with the time of the last save, while the
 * per-start counts live only in memory. Callers ask isCloseAd before showing, then report
 * notifyAdTrueShow or notifyAdClick, which update the counters that the next isCloseAd reads.
 */
package cn.solrerio.tobliss.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.Display;

import cn.solrerio.tobliss.pullMsg.beans.AppConfig;
import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.debugTool.Debuger;
import cn.solrerio.tools.appFrame.util.DatetimeTool;

import java.io.File;

public class ADController
{
	// ==========AirAD key
	public static final String KEY_AIRAD = "YOUR_AIRAD_KEY";
	// ==========AdView key
	public static final String KEY_ADVIEW = "YOUR_ADVIEW_KEY";
	
	
	// ==========日志TAG
	private static final String TAG = "adctl";
	// ==========上下文
	private Context context;
	
	// ==========插屏广告，当天显示次数
	private volatile int adShowTimesToday = 0;
	// ==========插屏广告，本次启动显示次数
	private volatile int adShowTimesThisStart = 0;
	
	// ==========当天广告点击次数，用来等效成显示次数
	private volatile int adClickTimesToday = 0;
	// ==========本次启动广告点击次数，用来等效成显示次数
	private volatile int adClickTimesThisStart = 0;
	
	
	/**
	 * saveData never writes the per-start counters, so each new instance begins them at zero while
	 * today's counts come from storage.
	 */
	public ADController(Context context)
	{
		this.context = context;
		
		loadData();
		// ====!!! 加载过后，本次启动的次数都置0。
		adShowTimesThisStart = 0;
		adClickTimesThisStart = 0;
		
		Debuger.log(TAG, "init ,data=" + this.toString());
	}
	
	
	/**
	 * A stored time from today restores both counts, with shows defaulting to 1. Any other case,
	 * including the -1 first-run default, resets to one show and no clicks and saves at once, so
	 * the stored time becomes today.
	 */
	private void loadData()
	{
		SharedPreferences sp = context.getSharedPreferences("addata", Context.MODE_PRIVATE);
		long datetime = sp.getLong("datetime", -1);
		if (datetime >= 0 && DatetimeTool.isToday(datetime))
		// 是今天
		{
			Debuger.log(TAG, "load data,isToday");
			// 显示、点击次数，这两个数据，是从SharedPreferences加载出来的。
			adShowTimesToday = sp.getInt("cnt_show_today", 1);
			adClickTimesToday = sp.getInt("cnt_click_today", 0);
		}
		else
		{
			Debuger.log(TAG, "load data, not today");
			
			adShowTimesToday = 1;
			adClickTimesToday = 0;
			saveData(true, false);
		}
		
	}
	
	/**
	 * 保存广告相关数据
	 * 
	 * @param isTrueShow
	 *            是否是真实显示
	 * @param isClick
	 *            是否是点击
	 */
	private void saveData(boolean isTrueShow, boolean isClick)
	{
		// Both flags true or both flags false writes nothing.
		if (isTrueShow != isClick)
		// 真实显示和广告点击 不能同时触发
		{
			SharedPreferences sp = context.getSharedPreferences("addata", Context.MODE_PRIVATE);
			long datetime = sp.getLong("datetime", -1);
			// An earlier-day timestamp discards the in-memory counts. Past midnight with 5 shows,
			// a new show makes 6 but 1 is saved, and a click saves 1 show and 1 click. The -1
			// first-run default skips this reset.
			if (datetime > 0 && !DatetimeTool.isToday(datetime))
			{
				if (isTrueShow)
				{
					adShowTimesToday = 1;
					adClickTimesToday = 0;
				}
				else
				{
					adShowTimesToday = 1;
					adClickTimesToday = 1;
				}
			}
			Debuger.log(TAG, "save data, today show=" + adShowTimesToday + ", click=" + adClickTimesToday + ",adshow-thistart=" + adShowTimesThisStart
					+ ",adclick-thisstart=" + adClickTimesThisStart);
			
			SharedPreferences.Editor edit = sp.edit();
			// Refreshed on every save, so the today test in loadData refers to the day of the last
			// show or click.
			edit.putLong("datetime", System.currentTimeMillis());
			edit.putInt("cnt_show_today", adShowTimesToday);
			edit.putInt("cnt_click_today", adClickTimesToday);
			edit.commit();
			
		}
	}
	
	/**
	 * 重新加载数据。
	 */
	public void freashData()
	{
		// Only today's counts reload; this instance's per-start counts are kept.
		loadData();
	}
	
	
	/**
	 * 广告功能开关是否开启
	 * 
	 * @return 广告功能是否开启
	 */
	public boolean isADFunctionOn()
	{
		return App.getApp().getAppConfig().isAdFunction();
	}
	
	// ==========是否低像素屏幕，true表示低像素
	private static Boolean isLdpi = null;
	
	
	/**
	 * 是否关闭广告。<br>
	 * 判断广告功能开关，判断广告使用量。
	 * 
	 * @return true表示关闭广告
	 */
	public boolean isCloseAd(Activity activity)
	{
		// Checks run in order and the first match decides: low-resolution screen, new user, ads
		// off, quantity control off, flag file, daily minimum, daily maximum, per-start maximum.
		Debuger.log(TAG, "isCloseAD?data=" + this.toString());
		
		AppConfig appConfig = App.getApp().getAppConfig();
		
		if (appConfig.isAdFunction_closeAdOnLdpi())
		{
			// Static, so the first activity's display is measured once per process and reused by
			// every instance; null means not yet measured.
			if (isLdpi == null)
			{
				Display display = activity.getWindowManager().getDefaultDisplay();
				int width = display.getWidth();
				int height = display.getHeight();
				// Pixel area test: 320x240 gives 76,800 and counts as low resolution, while
				// 480x320 gives 153,600 and does not.
				if (width * height <= 320 * 240)
				{
					isLdpi = true;
				}
				else
				{
					isLdpi = false;
				}
				Debuger.log(TAG, "isLdpi=" + isLdpi);
			}
			
			if (isLdpi)
			{
				return true;
			}
		}
		
		Debuger.log(TAG, "newuser=" + App.getApp().isNewUser() + ",close4new=" + appConfig.isAdFunction_closeAd4newUser());
		
		if (App.getApp().isNewUser() && appConfig.isAdFunction_closeAd4newUser())
		{
			return true;
		}
		else
		{
			Debuger.log(TAG, "isCloseAD?config=" + appConfig);
			
			Debuger.log(TAG, "isCloseAd?todaymmost=" + appConfig.getAdQuantity_showTimes_today_most());
			if (!appConfig.isAdFunction())
			// 广告功能关闭
			{
				return true;
			}
			else
			{
				Debuger.log(TAG, "isad=true");
				if (!appConfig.isAdQuantityFunction())
				{
					return false;
				}
				else
				// 是广告使用量功能
				{
					Debuger.log(TAG, "isadquntity =true");
					
					try
					{
						// ==========强制显示广告的flag文件
						String helpFileName = Environment.getExternalStorageDirectory() + "/ineedad.4u";
						Debuger.log(TAG, "helpfile=" + helpFileName);
						File helpFile = new File(helpFileName);
						// A file at this path lets ads show past all counters. Any exception here
						// is ignored, and the counter checks follow.
						if (helpFile.exists())
						{
							Debuger.log(TAG, "client need ad");
							return false;
						}
					}
					catch (Exception ex)
					{
						
					}
					
					
					Debuger.log(TAG, "today least?");
					AppConfig config = App.getApp().getAppConfig();
					// Shows up to the daily minimum always pass, and clicks are not counted here:
					// with a minimum of 2, shows 1 and 2 pass.
					if (adShowTimesToday <= config.getAdQuantity_showTimes_today_least())
					{
						return false;
					}
					else
					{
						Debuger.log(TAG, "today most?=" + config.getAdQuantity_showTimes_today_most() + ",today show=" + adShowTimesToday + ",todayclick=" + adClickTimesToday
								+ ",rate="
								+ config.getAdQuantity_asShowTimes_forAClick());
						// Weighted daily total, closed at >=: with rate 3, 4 shows and 2 clicks
						// give 4 + 2*3 = 10, which reaches a maximum of 10.
						if ((adShowTimesToday + adClickTimesToday * config.getAdQuantity_asShowTimes_forAClick()) >= config
								.getAdQuantity_showTimes_today_most())
						{
							return true;
						}
						else
						{
							Debuger.log(TAG, "this start most? andshowthisstart=" + adShowTimesThisStart + ",adClickTimes_thisStart=" + adClickTimesThisStart + ",v="
									+ (adShowTimesThisStart + adClickTimesThisStart * config.getAdQuantity_asShowTimes_forAClick()));
							
							Debuger.log(TAG, "most=" + config.getAdQuantity_showTimes_aStart_most());
							// The per-start check uses > instead: with rate 3 and maximum 3, 2
							// shows and 1 click give 5 and close, while exactly 3 still passes.
							if ((adShowTimesThisStart + adClickTimesThisStart * config.getAdQuantity_asShowTimes_forAClick()) > config
									.getAdQuantity_showTimes_aStart_most())
							{
								return true;
							}
							else
							{
								Debuger.log(TAG, "return false,2 show");
								return false;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 广告点击
	 */
	public void notifyAdClick()
	{
		// Both counters rise before saving; saveData may then reset today's counts to 1 and 1 if
		// the stored day is old.
		adClickTimesToday++;
		adClickTimesThisStart++;
		
		saveData(false, true);
	}
	
	/**
	 * 广告真实显示
	 */
	public void notifyAdTrueShow()
	{
		adShowTimesToday++;
		adShowTimesThisStart++;
		
		saveData(true, false);
	}
	
	
	@Override
	public String toString()
	{
		return "ADController [adShowTimes_today=" + adShowTimesToday + ", adShowTimes_thisStart=" + adShowTimesThisStart + ", adClickTimes_today=" + adClickTimesToday
				+ ", adClickTimes_thisStart=" + adClickTimesThisStart + "]";
	}
	
	
}
