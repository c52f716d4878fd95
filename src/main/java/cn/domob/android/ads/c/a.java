package cn.domob.android.ads.c;

import java.util.ArrayList;

public final class a {

	// Default color white
	private long b = -1L;

	// Default color opaque black
	private long a = -16777216L;

	private ArrayList e = new ArrayList();

	private boolean c = false;

	private boolean d = false;

	public final long a() {
		return b;
	}

	public final void a(int color) {
		// Forces the alpha byte to 0xFF so any color passed in is fully opaque; the int result
		// widens to a negative long, like the white default of -1.
		this.b = 0xFF000000 | color;
		d = true;
	}

	public final void a(int[] colors) {
		for (int i = 0; i < colors.length; i++) {
			this.e.add(Integer.valueOf(colors[i]));
		}
	}

	public final long b() {
		return a;
	}

	public final void b(int color) {
		// Unlike a(int), the alpha bits are kept as given, so a transparent value stays
		// transparent.
		this.a = color;
		c = true;
	}

	public final boolean c() {
		return c;
	}

	public final boolean d() {
		return d;
	}

	public final ArrayList e() {
		return e;
	}

}
