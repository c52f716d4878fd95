/*
 * Holds color settings: a background and a text color, each with a flag recording whether it was
 * set explicitly, plus a list that only ever grows with extra colors. The background setter forces
 * full alpha, while the text setter stores its value unchanged.
 */
package cn.domob.android.ads.c;

import java.util.ArrayList;

public final class a {

	// Default color white
	private long backgroundColor = -1L;

	// Default color opaque black
	private long textColor = -16777216L;

	private ArrayList colors = new ArrayList();

	private boolean textColorSet = false;

	private boolean backgroundColorSet = false;

	public final long a() {
		return backgroundColor;
	}

	public final void a(int color) {
		// OR with 0xFF000000 makes the color fully opaque, so 0x336699 becomes 0xFF336699.
		this.backgroundColor = 0xFF000000 | color;
		backgroundColorSet = true;
	}

	public final void a(int[] colors) {
		for (int i = 0; i < colors.length; i++) {
			this.colors.add(Integer.valueOf(colors[i]));
		}
	}

	public final long b() {
		return textColor;
	}

	public final void b(int color) {
		this.textColor = color;
		textColorSet = true;
	}

	public final boolean c() {
		return textColorSet;
	}

	public final boolean d() {
		return backgroundColorSet;
	}

	public final ArrayList e() {
		return colors;
	}

}
