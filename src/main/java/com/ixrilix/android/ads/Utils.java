package com.ixrilix.android.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.LinkedList;

final class Utils {

	/*
	 * Adds each url of a whitespace separated list to the list
	 */
	static void splitUrls(String urls, LinkedList list) {
		// Trimmed first, or leading whitespace gives an empty first item; an empty string adds
		// nothing.
		for (String url : urls.trim().split("\\s+")) {
			if (url.length() > 0) {
				list.add(url);
			}
		}
	}

	/*
	 * JPG or PNG material, null when it is no picture
	 */
	static Bitmap decodeBitmap(InputStream stream) {
		return BitmapFactory.decodeStream(stream);
	}
}
