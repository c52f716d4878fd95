package com.ixrilix.android.ads;

import android.view.MotionEvent;
import android.view.View;

/*
 * Touches on the ad image go to the engine, like AdView.onTouchEvent
 */
final class ContentTouchListener implements View.OnTouchListener {

	private final ContentView contentView;

	ContentTouchListener(ContentView view) {
		contentView = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && contentView.adEngine != null) {
			contentView.adEngine.onTouchEvent(event);
		}
		// Every touch is consumed so the image view never handles it; only ACTION_DOWN reaches the
		// engine.
		return true;
	}
}
