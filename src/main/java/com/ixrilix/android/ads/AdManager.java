package com.ixrilix.android.ads;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 广告设置: the adspace ids, set before starting an AdView or a FullScreenAdView, and the user
 * information sent with the requests.
 */
public final class AdManager {

	/**
	 * Empty until the application sets it.
	 */
	private static String adspaceId = ""; // 横幅广告位
	private static String fullScreenAdspaceId = ""; // 全屏广告位
	private static EGender gender = EGender.EMale;
	private static String postalCode = "";
	private static String birthday = "";

	public static void setAdspaceId(String id) {
		adspaceId = id;
	}

	public static String getAdspaceId() {
		return adspaceId;
	}

	public static void setFullScreenAdspaceId(String id) {
		fullScreenAdspaceId = id;
	}

	public static String getFullScreenAdspaceId() {
		return fullScreenAdspaceId;
	}

	public static EGender getGender() {
		return gender;
	}

	public static String getPostalCode() {
		return postalCode;
	}

	public static String getBirthday() {
		return birthday;
	}

	/*
	 * Screen resolution as widthxheight
	 */
	static String getResolution() {
		// Resources.getSystem gives the whole display, not a window; a 1080 by 1920 screen gives
		// "1080x1920", swapped in landscape.
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	/*
	 * User gender, sent with every request in the ma parameters
	 */
	public enum EGender {
		EMale,
		EFemale;
	}
}
