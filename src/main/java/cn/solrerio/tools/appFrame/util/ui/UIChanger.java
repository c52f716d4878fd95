/*
 * Swaps two views that share one spot, hiding one and showing the other with a fade, scale,
 * rotate, slide or randomly chosen animation. Each public method first asks needsSwap and does
 * nothing when the views are already in the wanted state. The private helpers start each animation
 * and set the final visibility right after, without waiting for the animation to end.
 */
package cn.solrerio.tools.appFrame.util.ui;

import android.app.Activity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.Random;

/**
 * 用于在同一位置切换两个View的显示与隐藏（带动画）
 * */
public class UIChanger {

	private static void fadeSwap(final View shownView, final View hidenView) {
		fadeSwapWithDuration(shownView, hidenView, 1000, 1000);
	}

	private static void fadeSwapWithDuration(final View shownView, final View hidenView, int hidenDuration, int shownDuration) {

		// The hidden view fades from full to 0.1 alpha rather than to 0, and the shown view starts
		// from 0.1. Neither animation keeps its end state, so the visibility set next is what
		// remains.
		AlphaAnimation an_hiden = new AlphaAnimation(1.0f, 0.1f);
		an_hiden.setDuration(hidenDuration);
		hidenView.startAnimation(an_hiden);
		hidenView.setVisibility(View.INVISIBLE);

		AlphaAnimation an_show = new AlphaAnimation(0.1f, 1.0f);
		an_show.setDuration(shownDuration);
		shownView.startAnimation(an_show);
		shownView.setVisibility(View.VISIBLE);

	}

	private static void scaleSwap(final View shownView, final View hidenView) {
		// Both scales pivot on the view's centre, so the hidden view shrinks to a point and the
		// shown one grows from it, each over 1000 ms.
		final ScaleAnimation hidenAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		hidenAnim.setDuration(1000);
		hidenView.startAnimation(hidenAnim);
		hidenView.setVisibility(View.INVISIBLE);

		final ScaleAnimation shownAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
		shownAnim.setDuration(1000);
		shownView.startAnimation(shownAnim);
		shownView.setVisibility(View.VISIBLE);
	}

	private static void rotateSwap(final View shownView, final View hidenView) {
		RotateAnimation shownAnim = new RotateAnimation(0.0f, 350.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		shownAnim.setDuration(3000);
		// Only the shown view is animated, turning 350 degrees about its centre over 3000 ms; the
		// hidden view disappears at once.
		hidenView.setVisibility(View.INVISIBLE);
		shownView.startAnimation(shownAnim);
		shownView.setVisibility(View.VISIBLE);
	}

	public static void changeViewAtSamePos_alpha(final View shownView, final View hidenView) {
		if (needsSwap(shownView, hidenView)) {
			fadeSwap(shownView, hidenView);
		}
	}

	public static void changeViewAtSamePos_alpha(final View shownView, final View hidenView, int hidenDuration, int shownDuration) {
		if (needsSwap(shownView, hidenView)) {
			fadeSwapWithDuration(shownView, hidenView, hidenDuration, shownDuration);
		}
	}

	public static void changeViewAtSamePos_random(final View shownView, final View hidenView) {

		/**
		 * 0.alpha 1.scale 2.rotate
		 * */

		if (needsSwap(shownView, hidenView)) {
			Random r = new Random();

			// nextInt(3) yields 0, 1 or 2, matching the three cases, so the default branch is not
			// reached.
			int typeIndex = r.nextInt(3);

			switch (typeIndex) {
			case 0:
				fadeSwap(shownView, hidenView);
				break;
			case 1:
				scaleSwap(shownView, hidenView);
				break;
			case 2:
				rotateSwap(shownView, hidenView);
				break;
			default:
				fadeSwap(shownView, hidenView);
				break;

			}
		}
	}

	public static void changeViewAtSamePos_rotate(final View shownView, final View hidenView) {
		if (needsSwap(shownView, hidenView)) {
			rotateSwap(shownView, hidenView);
		}
	}

	public static void changeViewAtSamePos_scale(final View shownView, final View hidenView) {
		if (needsSwap(shownView, hidenView)) {
			scaleSwap(shownView, hidenView);
		}
	}

	public static void changeViewAtSamePos_translate(Activity activity, final View shownView, final View hidenView) {
		if (needsSwap(shownView, hidenView)) {
			// The slide starts one display width to the right in pixels (for example 1080 on a
			// 1080-wide screen) and ends at the view's own place; the hidden view vanishes without
			// animation.
			int valueFrom = activity.getWindowManager().getDefaultDisplay().getWidth();
			int valueTo = 0;
			Animation shownAnim = new TranslateAnimation(valueFrom, valueTo, 0, 0);
			shownAnim.setDuration(1000);
			shownView.startAnimation(shownAnim);
			hidenView.setVisibility(View.INVISIBLE);
			shownView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A swap is needed unless the shown view is already VISIBLE and the other is not. GONE counts
	 * as not visible, so a VISIBLE shown view with a GONE hidden view returns false.
	 */
	private static boolean needsSwap(final View shownView, final View hidenView) {
		return shownView.getVisibility() != View.VISIBLE || hidenView.getVisibility() == View.VISIBLE;
	}
}
