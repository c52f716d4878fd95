package com.ixrilix.android.ads;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.nio.ByteBuffer;

/*
 * Gif广告图像: Android's ImageDecoder decodes the GIF; its drawable moves through the frames by
 * their own delays while it runs.
 */
final class GifEngine {

	private final Drawable drawable;

	private GifEngine(Drawable drawable) {
		this.drawable = drawable;
	}

	/*
	 * null when the data is no picture
	 */
	static GifEngine CreateGifImage(byte[] data) {
		try {
			// wrap does not copy, so data must not change while the drawable may read it.
			Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(data)));
			return new GifEngine(drawable);
		} catch (Exception e) {
			AdLog.log("Failed to decode GIF, err = " + e.toString());
			return null;
		}
	}

	/*
	 * The frame due now
	 */
	Bitmap getImage() {
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// A drawable with no intrinsic size gives null; createBitmap rejects a zero size.
		if (w <= 0 || h <= 0) {
			return null;
		}
		// A new bitmap per call; a 100 by 50 frame takes 20,000 bytes at 4 bytes per pixel.
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(new Canvas(bmp));
		return bmp;
	}

	/*
	 * Keeps the frames moving: starts the animation, and starts it again once it has played through
	 */
	void nextFrame() {
		if (drawable instanceof Animatable && !((Animatable) drawable).isRunning()) {
			((Animatable) drawable).start();
		}
	}
}
