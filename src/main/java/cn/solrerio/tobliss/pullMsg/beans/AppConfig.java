/*
 * Holds the app's remote configuration: validity, forced update, ad switches and ad display
 * limits. A config is built from a server string map by parseFromHashMap, saved to the
 * "SharedPreferences_Config" store by saveAsCache, and read back by getAppConfigFromCache, which
 * fills absent keys with defaults. Map keys and cache keys use different names, and the cache
 * stores neither the version code nor the sub-version name. One watcher slot is shared by all
 * instances.
 */
package cn.solrerio.tobliss.pullMsg.beans;

import android.content.Context;
import android.content.SharedPreferences;

import cn.solrerio.tools.appFrame.debugTool.Debuger;

import java.util.HashMap;

public class AppConfig {
	public static final String METANAME_SUBVERSION = "SubVersionName";

	/**
	 * Stays -1 for configs loaded from the cache, since saveAsCache does not store it.
	 */
	private int versionCode = -1;

	/**
	 * Likewise stays empty for cached configs; parseFromHashMap sets it to null when the map lacks
	 * the key.
	 */
	private String subVersionName = "";

	/**
	 * 程序是否有效
	 */
	private boolean valid;
	
	
	/**
	 * 是否强制更新
	 */
	private boolean mustUpdate;

	/**
	 * 广告类开关
	 */
	private boolean adFunction;
	
	/**
	 * LDPI，广告方面的 总开关
	 */
	private boolean adFunctionCloseAdOnLdpi;

	/**
	 * 新用户“免广告”总开关
	 */
	private boolean adFunctionCloseAd4newUser;

	/**
	 * Per-network switches, three for study and three for autobrow. From the cache the adview
	 * study flag and all three autobrow flags default to true, and the other two study flags
	 * default to false.
	 */
	private boolean adFunctionStudyAdview;
	private boolean adFunctionStudyAirad;
	private boolean adFunctionStudyWeiqian;

	private boolean adFunctionAutobrowAdview;
	private boolean adFunctionAutobrowAirad;
	private boolean adFunctionAutobrowWeiqian;

	/**
	 * Master switch for the ad quantity limits below. Their cache defaults are 10 and 70 per day
	 * (least and most), 40 per start and 30 for a click.
	 */
	private boolean adQuantityFunction;
	private int adQuantityShowTimesTodayLeast;
	private int adQuantityShowTimesTodayMost;
	private int adQuantityShowTimesAStartMost;
	private int adQuantityAsShowTimesForAClick;

	/**
	 * 接口，用于当配置改变时，用户得到回调
	 * 
	 * 
	 */
	public interface Watcher {
		/**
		 * Receives the changed config; this class only stores the watcher and returns it from
		 * getWatcher.
		 */
		void onConfigChanger(AppConfig config);
	}

	/**
	 * A single static slot, so registering through any instance replaces the watcher for all of
	 * them.
	 */
	private static Watcher watcher;

	/**
	 * Builds a config from the cached preferences. Every key has a default, so a first run with
	 * nothing saved still yields a full config, with valid, adFunction and the new-user close-ad
	 * flag true and mustUpdate false.
	 */
	public static AppConfig getAppConfigFromCache(Context cxt) {
		SharedPreferences spe = cxt.getSharedPreferences(
						"SharedPreferences_Config", Context.MODE_PRIVATE);

		spe.getBoolean("downed", false);

		AppConfig config = new AppConfig();

		config.valid = spe.getBoolean("valid", true);
		config.mustUpdate = spe.getBoolean("mustupdate", false);
		config.adFunction = spe.getBoolean("adfunc", true);
		config.adFunctionCloseAdOnLdpi = spe.getBoolean("adfunc_closeAdOnLdpi", false);

		config.adFunctionCloseAd4newUser = spe.getBoolean(
						"adFunction_closeAd4newUser", true);
		config.adFunctionStudyAdview = spe.getBoolean("ad_study_adview", true);
		config.adFunctionStudyAirad = spe.getBoolean("ad_study_airad", false);
		config.adFunctionStudyWeiqian = spe
						.getBoolean("ad_study_weiqian", false);
		config.adFunctionAutobrowAdview = spe.getBoolean("ad_autobrow_adview",
						true);
		config.adFunctionAutobrowAirad = spe.getBoolean("ad_autobrow_airad",
						true);
		config.adFunctionAutobrowWeiqian = spe.getBoolean(
						"ad_autobrow_weiqian", true);

		config.adQuantityFunction = spe.getBoolean("adQuantityFunction",
						false);
		config.adQuantityShowTimesTodayLeast = spe.getInt(
						"adQuantity_showTimes_today_least", 10);
		config.adQuantityShowTimesTodayMost = spe.getInt(
						"adQuantity_showTimes_today_most", 70);
		config.adQuantityShowTimesAStartMost = spe.getInt(
						"adQuantity_showTimes_aStart_most", 40);
		config.adQuantityAsShowTimesForAClick = spe.getInt(
						"adQuantity_asShowTimes_forAClick", 30);

		// Logged through toString, which lists neither close-ad flag.
		Debuger.log("appconfig", "load config from cache=" + config);

		return config;
	}

	public static Watcher getWatcher() {
		return watcher;
	}

	/**
	 * Parses the server's string map; a null map gives null, not an empty config.
	 */
	public static AppConfig parseFromHashMap(HashMap<String, String> map) {
		if (map == null) {
			return null;
		}

		AppConfig config = new AppConfig();

		// Integer.parseInt throws NumberFormatException if this key, or any of the four
		// ad-quantity keys below, is missing or not a number, so the whole parse fails.
		config.versionCode = Integer.parseInt(map.get("versioncode"));
		config.subVersionName = map.get("subversionname");

		// Boolean.parseBoolean ignores case and gives false for null or any other text. So "TRUE"
		// yields true, while a missing key yields false, unlike the cache defaults.
		config.valid = Boolean.parseBoolean(map.get("valid"));
		config.mustUpdate = Boolean.parseBoolean(map.get("mustupdate"));
		config.adFunction = Boolean.parseBoolean(map.get("adfunc"));

		config.adFunctionCloseAdOnLdpi = Boolean.parseBoolean(map.get("adfunc_closead_onldpi"));
		config.adFunctionCloseAd4newUser = Boolean.parseBoolean(map.get("adfunc_closead_newuser"));
		config.adFunctionStudyAirad = Boolean
						.parseBoolean(map.get("adfunc_study_airad"));
		config.adFunctionStudyAdview = Boolean.parseBoolean(map
						.get("adfunc_study_adview"));
		config.adFunctionStudyWeiqian = Boolean.parseBoolean(map
						.get("adfunc_study_weiqian"));

		config.adFunctionAutobrowAirad = Boolean.parseBoolean(map
						.get("adfunc_autobrow_airad"));
		config.adFunctionAutobrowAdview = Boolean.parseBoolean(map
						.get("adfunc_autobrow_adview"));
		config.adFunctionAutobrowWeiqian = Boolean.parseBoolean(map
						.get("adfunc_autobrow_weiqian"));

		config.adQuantityFunction = Boolean.parseBoolean(map
						.get("adquantityfunc"));
		config.adQuantityShowTimesTodayLeast = Integer.parseInt(map
						.get("adquantity_todayleat"));
		config.adQuantityShowTimesTodayMost = Integer.parseInt(map
						.get("adquantity_todaymost"));
		config.adQuantityShowTimesAStartMost = Integer.parseInt(map
						.get("adquantity_astartmost"));
		config.adQuantityAsShowTimesForAClick = Integer.parseInt(map
						.get("adquantity_asshow_aclick"));

		return config;
	}

	public int getAdQuantity_asShowTimes_forAClick() {
		return adQuantityAsShowTimesForAClick;
	}

	public int getAdQuantity_showTimes_aStart_most() {
		return adQuantityShowTimesAStartMost;
	}

	public int getAdQuantity_showTimes_today_least() {
		return adQuantityShowTimesTodayLeast;
	}

	public int getAdQuantity_showTimes_today_most() {
		return adQuantityShowTimesTodayMost;
	}

	public String getSubVersionName() {
		return subVersionName;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public boolean isAdFunction() {
		return adFunction;
	}

	public boolean isAdFunction_autobrow_adview() {
		return adFunctionAutobrowAdview;
	}

	public boolean isAdFunction_autobrow_airad() {
		return adFunctionAutobrowAirad;
	}

	public boolean isAdFunction_autobrow_weiqian() {
		return adFunctionAutobrowWeiqian;
	}

	public boolean isAdFunction_closeAd4newUser() {
		return adFunctionCloseAd4newUser;
	}
	
	public boolean isAdFunction_closeAdOnLdpi() {
		return adFunctionCloseAdOnLdpi;
	}

	public boolean isAdFunction_study_adview() {
		return adFunctionStudyAdview;
	}

	public boolean isAdFunction_study_airad() {
		return adFunctionStudyAirad;
	}

	public boolean isAdFunction_study_weiqian() {
		return adFunctionStudyWeiqian;
	}

	public boolean isAdQuantityFunction() {
		return adQuantityFunction;
	}

	public boolean isMustUpdate() {
		return mustUpdate;
	}

	public boolean isValid() {
		return valid;
	}

	/**
	 * Instance method that writes the static field, so the config it is called on plays no part.
	 */
	public void regWatcher(Watcher w) {
		watcher = w;
	}

	/**
	 * Writes every flag and count under the same keys getAppConfigFromCache reads. A save then a
	 * load therefore round-trips them all except versionCode and subVersionName.
	 */
	public void saveAsCache(Context cxt) {
		SharedPreferences spe = cxt.getSharedPreferences(
						"SharedPreferences_Config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spe.edit();
		// Marks that a config has been saved at least once.
		editor.putBoolean("downed", true);

		editor.putBoolean("valid", valid);
		editor.putBoolean("mustupdate", mustUpdate);
		editor.putBoolean("adfunc", adFunction);
		editor.putBoolean("adfunc_closeAdOnLdpi", adFunctionCloseAdOnLdpi);

		editor.putBoolean("adFunction_closeAd4newUser", adFunctionCloseAd4newUser);
		editor.putBoolean("ad_study_adview", adFunctionStudyAdview);
		editor.putBoolean("ad_study_airad", adFunctionStudyAirad);
		editor.putBoolean("ad_study_weiqian", adFunctionStudyWeiqian);
		editor.putBoolean("ad_autobrow_adview", adFunctionAutobrowAdview);
		editor.putBoolean("ad_autobrow_airad", adFunctionAutobrowAirad);
		editor.putBoolean("ad_autobrow_weiqian", adFunctionAutobrowWeiqian);
		editor.putBoolean("adQuantityFunction", adQuantityFunction);
		editor.putInt("adQuantity_showTimes_today_least",
						adQuantityShowTimesTodayLeast);
		editor.putInt("adQuantity_showTimes_today_most",
						adQuantityShowTimesTodayMost);
		editor.putInt("adQuantity_showTimes_aStart_most",
						adQuantityShowTimesAStartMost);
		editor.putInt("adQuantity_asShowTimes_forAClick",
						adQuantityAsShowTimesForAClick);

		// commit writes synchronously; its success result is dropped here.
		editor.commit();
	}

	/**
	 * Setters change only this object. The cache stays as it was until saveAsCache runs, and no
	 * watcher is called.
	 */
	public void setAdFunction(boolean adFunction) {
		this.adFunction = adFunction;
	}

	public void setAdFunction_autobrow_adview(boolean adFunctionAutobrowAdview) {
		this.adFunctionAutobrowAdview = adFunctionAutobrowAdview;
	}

	public void setAdFunction_autobrow_airad(boolean adFunctionAutobrowAirad) {
		this.adFunctionAutobrowAirad = adFunctionAutobrowAirad;
	}

	public void setAdFunction_autobrow_weiqian(boolean adFunctionAutobrowWeiqian) {
		this.adFunctionAutobrowWeiqian = adFunctionAutobrowWeiqian;
	}

	public void setAdFunction_study_adview(boolean adFunctionStudyAdview) {
		this.adFunctionStudyAdview = adFunctionStudyAdview;
	}

	public void setAdFunction_study_airad(boolean adFunctionStudyAirad) {
		this.adFunctionStudyAirad = adFunctionStudyAirad;
	}

	public void setAdFunction_study_weiqian(boolean adFunctionStudyWeiqian) {
		this.adFunctionStudyWeiqian = adFunctionStudyWeiqian;
	}

	public void setAdQuantityFunction(boolean adQuantityFunction) {
		this.adQuantityFunction = adQuantityFunction;
	}

	public void setAdQuantity_asShowTimes_forAClick(
					int adQuantityAsShowTimesForAClick) {
		this.adQuantityAsShowTimesForAClick = adQuantityAsShowTimesForAClick;
	}

	public void setAdQuantity_showTimes_aStart_most(
					int adQuantityShowTimesAStartMost) {
		this.adQuantityShowTimesAStartMost = adQuantityShowTimesAStartMost;
	}

	public void setAdQuantity_showTimes_today_least(
					int adQuantityShowTimesTodayLeast) {
		this.adQuantityShowTimesTodayLeast = adQuantityShowTimesTodayLeast;
	}

	public void setAdQuantity_showTimes_today_most(
					int adQuantityShowTimesTodayMost) {
		this.adQuantityShowTimesTodayMost = adQuantityShowTimesTodayMost;
	}

	public void setSubVersionName(String subVersionName) {
		this.subVersionName = subVersionName;
	}

	public void setMustUpdate(boolean mustUpdate) {
		this.mustUpdate = mustUpdate;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	@Override
	public String toString() {
		return "AppConfig [versionCode=" + versionCode + ", subVersionName="
						+ subVersionName + ", valid=" + valid + ", mustUpdate="
						+ mustUpdate + ", adFunction=" + adFunction + ", adFunction_study_airad="
						+ adFunctionStudyAirad + ", adFunction_study_adview=" + adFunctionStudyAdview
						+ ", adFunction_study_weiqian=" + adFunctionStudyWeiqian
						+ ", adFunction_autobrow_airad="
						+ adFunctionAutobrowAirad + ", adFunction_autobrow_adview="
						+ adFunctionAutobrowAdview + ", adFunction_autobrow_weiqian="
						+ adFunctionAutobrowWeiqian + ", adQuantityFunction="
						+ adQuantityFunction
						+ ", adQuantity_showTimes_today_least="
						+ adQuantityShowTimesTodayLeast
						+ ", adQuantity_showTimes_today_most="
						+ adQuantityShowTimesTodayMost
						+ ", adQuantity_showTimes_aStart_most="
						+ adQuantityShowTimesAStartMost
						+ ", adQuantity_asShowTimes_forAClick="
						+ adQuantityAsShowTimesForAClick + "]";
	}

}
