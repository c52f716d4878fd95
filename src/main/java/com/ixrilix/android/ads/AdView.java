/*
 * Ad banner layout that builds one ContentView and one AdEngine wired to each other and adds the
 * content view as its only child. It forwards the listener, default image and URL, background
 * colour, full-screen ad, and start/stop calls to the engine. Touch-down events go to the engine,
 * while clicks on the content view reach an empty handler.
 */
package com.ixrilix.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * 广告视窗类
 * 
 * 
 */
public class AdView extends RelativeLayout implements View.OnClickListener {

	// tool
	private ContentView contentView = null; // 广告内容控件
	private AdEngine engine = null; // 广告引擎

	private FullScreenAdView fullScreenAdView = null; // 全屏广告引用

	public AdView(Context context) {
		super(context);
		initLayout(context); // 初始化视图
	}

	public AdView(Context context, AttributeSet attr) {
		super(context, attr);
		initLayout(context); // 初始化视图
	}

	public AdView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		initLayout(context); // 初始化视图
	}

	/**
	 * The engine is built with the content view before the view gets the engine back, so each
	 * holds the other before the view is added.
	 */
	private void initLayout(Context context) {
		contentView = new ContentView(context);
		engine = new AdEngine(context, this, contentView);
		contentView.setAdEngine(engine);

		contentView.setOnClickListener(this);

		addView(contentView);
	}

	public boolean hasAd() {
		if (engine != null) {
			return engine.hasAd();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Returning true claims every gesture; only ACTION_DOWN is passed on to the engine.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (engine != null) {
				engine.onTouchEvent(event);
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}

		return true;
	}

	public void setAdListener(AdListener listener) {
		if (engine != null) {
			engine.setAdListener(listener);
		}
	}

	/**
	 * Overridden without calling super, so the layout's own background is never set; the colour
	 * only goes to the engine.
	 */
	@Override
	public void setBackgroundColor(int color) {
		if (engine != null) {
			engine.setBackgroundColor(color);
		}
	}

	public void setDefaultImage(int id) {
		// Decodes the raw resource into a bitmap and closes the stream, ignoring a close failure,
		// before handing the bitmap to the engine.
		InputStream is = getContext().getResources().openRawResource(id);

		BitmapDrawable drawable = new BitmapDrawable(is);
		Bitmap bitmap = drawable.getBitmap();
		try {
			is.close();
		} catch (IOException e) {
		}
		if (engine != null) {
			engine.setDefaultImage(bitmap);
		}
	}

	public void setDefaultUrl(String url) {
		if (engine != null) {
			engine.setDefaultUrl(url);
		}
	}

	public void setFullScreenAd(FullScreenAdView ad) {
		// Links both ways: the full-screen view gets the engine for its clicks, and the engine
		// gets the view. The ad argument must not be null.
		fullScreenAdView = ad;
		fullScreenAdView.setAdEngine(engine);

		engine.setFullScreenAdView(fullScreenAdView);
	}

	/**
	 * 开启广告
	 */
	public void start() {
		if (engine != null) {
			engine.start();
		}
	}

	/**
	 * 停止广告
	 */
	public void stop() {
		if (engine != null) {
			engine.stop();
		}
	}
}
