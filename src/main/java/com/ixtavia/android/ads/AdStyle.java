/*
 * Holds shared drawing style in static fields: fonts, text sizes, text color, a logo slot and
 * three background bitmaps. Each background fills the bounds with a top color. It then draws a
 * gradient over the upper part and a solid bottom color below it, plus an optional orange rounded
 * border. The backgrounds stay null until loadBackgrounds runs with non-null bounds.
 */
package com.ixtavia.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;

final class AdStyle {
	
	private AdStyle() {}
	
    /**
     * Used as the view background when an ad is shown; it stays null until loadBackgrounds is
     * called.
     */
    protected static BitmapDrawable normalBackground;
    protected static BitmapDrawable strokedBackground;
    protected static BitmapDrawable highlightBackground;
    /**
     * Created once, when the class loads.
     */
    protected static Typeface boldFont = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    protected static float boldSize = 13f;
    protected static Typeface normalFont = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
    protected static float normalSize = 9.5f;
    protected static int textColor = Color.WHITE; 
    protected static Bitmap logo = null;
    
    /**
     * Returns null on any Throwable, for example out of memory or a zero width or height, which
     * Bitmap.createBitmap refuses.
     */
    private static BitmapDrawable createBackground(final Rect bounds, int topColor, int bottomColor, boolean stroke) {
    	BitmapDrawable background;
		try {
			background = null;
			
			Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// Draw background, with color on top last.
			Paint bitmapBackgroundPaint = new Paint();
			bitmapBackgroundPaint.setColor(topColor);
			bitmapBackgroundPaint.setAntiAlias(true);
			canvas.drawRect(bounds, bitmapBackgroundPaint);
			
			// Draw background box, with color on top last.
			final int[] GRADIENT_COLORS = {
			        0x7F000000 | (bottomColor & 0x00FFFFFF),
			        bottomColor };
			// The gradient runs from bottomColor at alpha 0x7F down to bottomColor itself; for
			// example 0xFF336699 gives 0x7F336699 to 0xFF336699.
			GradientDrawable gradient = new GradientDrawable(
			        GradientDrawable.Orientation.TOP_BOTTOM,
			        GRADIENT_COLORS);
			// Example: with height 48 and top 0, the line is at 48 * 0.4375 = 21. The gradient
			// covers 0 to 21 and solid bottomColor covers 21 to 48; with height 50 the value
			// 21.875 is cut down to 21.
			int lineEtch = (int) (bounds.height() * 0.4375) + bounds.top;
			gradient.setBounds(bounds.left, bounds.top, bounds.right, lineEtch);
			gradient.draw(canvas);
			Rect bg = new Rect(bounds.left, lineEtch, bounds.right, bounds.bottom);
			Paint bgPaint = new Paint();
			bgPaint.setColor(bottomColor);
			canvas.drawRect(bg, bgPaint);
			if( stroke ) {
				// Draw rounded border.
				bitmapBackgroundPaint = new Paint();
				bitmapBackgroundPaint.setAntiAlias(true);
				// Uses the same orange as the highlight background's top color.
				bitmapBackgroundPaint.setColor(0xffee7f27);
				bitmapBackgroundPaint.setStyle(Paint.Style.STROKE);
				bitmapBackgroundPaint.setStrokeWidth(3);
				int radius = 3;
				// The 3-pixel radius rounds the border corners both in addRoundRect and through
				// CornerPathEffect.
				bitmapBackgroundPaint.setPathEffect(new CornerPathEffect(radius));
		        Path path = new Path();
		        RectF rect = new RectF( bounds );
		        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
				canvas.drawPath(path, bitmapBackgroundPaint);
			}
			
			background = new BitmapDrawable(bitmap);
		} catch (Throwable e) {
			background = null;
		}
		return background;
    }
    
	/**
	 * Null bounds leave all three backgrounds unchanged.
	 */
	public static void loadBackgrounds(Rect bounds, Context context, int bgColor) {
		if (bounds != null) {
			// Create the normal and highlight backgrounds.
			// Bitmaps are cached for re-use.
			normalBackground = createBackground(bounds, Color.WHITE, bgColor, false);
			highlightBackground = createBackground(bounds, 0xffee7f27, 0xffffb400, false);
			strokedBackground = createBackground(bounds, Color.WHITE, bgColor, true);
			
		} 
	}
}
