package com.ixrilix.android.ads;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

/*
 * Second half of the flip: when the view stands edge-on at 90 degrees, it shows the new image and
 * turns back from 270 to 360 degrees.
 */
final class ContentAnimationListener implements Animation.AnimationListener {

	private final ContentView contentView;
	private final Bitmap bitmap;

	ContentAnimationListener(ContentView view, Bitmap bitmap) {
		contentView = view;
		this.bitmap = bitmap;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// post swaps the image on the UI thread after this callback returns.
		contentView.post(new Runnable() {
			@Override
			public void run() {
				contentView.imageView.setImageBitmap(bitmap);
				// Starting at 270 puts the view edge-on again, so the new image is never seen
				// mirrored.
				Rotate3dAnimation rotation = new Rotate3dAnimation(270, 360, contentView.getWidth() / 2.0f,
						contentView.getHeight() / 2.0f, 310.0f, false);
				rotation.setDuration(750);
				// fillAfter keeps the view face-on when the turn ends.
				rotation.setFillAfter(true);
				rotation.setInterpolator(new DecelerateInterpolator());
				contentView.startAnimation(rotation);
			}
		});
	}
}
