/*
 * Mutable holder for one ad: its kind, bid id, target URL, one or more texts, banner drawables and
 * an icon bitmap. The setters keep the exact objects they are given, arrays included, so a caller
 * that later changes an array also changes what this ad returns.
 */
package com.ixtavia.android.ads;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.Arrays;

final class AdData {
	
	private AdType type;
	private Long bidId;
	private String targetUrl;
	private String text;
	/**
	 * Additional texts alongside the single text that getText returns.
	 */
	private String[] texts;
	private Drawable banner;
	/**
	 * Extra frames: AnimatedFrameView shows them after the main banner and skips null entries.
	 */
	private Drawable[] banners;
	private Bitmap icon;
	
	public AdType getType() {
		return type;
	}
	
	public void setType(AdType type) {
		this.type = type;
	}
	
	public void setBidId(Long bidId) {
		this.bidId = bidId;
	}
	
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public void setTexts(String[] texts) {
		this.texts = texts;
	}
	
	public void setBanner(Drawable banner) {
		this.banner = banner;
	}
	
	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}
	
	public void setBanners(Drawable[] banners) {
		this.banners = banners;
	}
	
	public Long getBidId() {
		return bidId;
	}
	
	public String getTargetUrl() {
		return targetUrl;
	}
	
	public String getText() {
		return text;
	}
	
	public Drawable getBanner() {
		return banner;
	}
	
	public Bitmap getIcon() {
		return icon;
	}
	
	public String[] getTexts() {
		return texts;
	}
	
	public Drawable[] getBanners() {
		return banners;
	}

	/**
	 * Arrays.toString prints the contents of the arrays, or "null" when an array is unset.
	 */
	@Override
	public String toString() {
		return "Ad [banner=" + banner + ", banners=" + Arrays.toString(banners)
				+ ", bidId=" + bidId + ", icon=" + icon + ", targetUrl="
				+ targetUrl + ", text=" + text + ", texts="
				+ Arrays.toString(texts) + ", type=" + type + "]";
	}
}
