/*
 * Stores ad images as files in the app's cache folder, under a subfolder named by
 * AdImageType.Tinmoo's cache name, with one subfolder per image type. Callers save raw image bytes
 * with saveBitmap and read them back later with loadBitmap or loadDrawable, matching on the same
 * name and type. Getting a folder path also creates that folder if it is missing.
 */
package com.ixtavia.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class AdCache {

	private AdCache() {
	}

	/**
	 * Decodes the cached file with BitmapFactory. Returns null when no file has that name or when
	 * the bytes do not decode.
	 */
	protected static Bitmap loadBitmap(Context context, String name, AdImageType type) {
		Bitmap result = null;
		File dir = cacheDirectory(context, type);
		File check = new File(dir, name);
		if (check.exists()) {
			result = BitmapFactory.decodeFile(check.getAbsolutePath());
		}

		return result;
	}

	/**
	 * A null type gives the shared root folder; any other type gives its own subfolder. Missing
	 * folders are created on every call, even for reads.
	 */
	private static File cacheDirectory(Context context, AdImageType type) {
		String filename = context.getCacheDir() + File.separator + AdImageType.Tinmoo.getCacheName();
		File cache = null;
		if (type != null) {
			cache = new File(filename, type.getCacheName());
			if (!cache.exists()) {
				cache.mkdirs();
			}
		} else {
			cache = new File(filename);
			if (!cache.exists()) {
				cache.mkdirs();
			}
		}
		return cache;
	}

	protected static void saveBitmap(Context context, String name, AdImageType type, byte[] data) {
		if (data != null) {
			final int MAX_CACHE = 512000;

			String dirname = context.getCacheDir() + File.separator + AdImageType.Tinmoo.getCacheName() + File.separator + type.getCacheName();
			File dir = new File(dirname);
			dir.mkdirs(); // the first save of a type may come before any load has made its folder
			int cacheSize = 0;
			File files[] = dir.listFiles();

			// Check All The Files in the Cache
			for (File item : files) {
				cacheSize += item.length();
			}
			// Total size counts only files already present. Example: three files of 200000 bytes
			// make 600000, which is at least 512000, so all three are deleted before the new image
			// is written. The new file's own size is not counted, so a folder can go over the
			// limit until the next save.
			if (cacheSize >= MAX_CACHE) {
				for (File item : files) {
					item.delete();
				}
			}

			FileOutputStream fos = null;
			try {
				File image = new File(cacheDirectory(context, type), name);
				fos = new FileOutputStream(image);
				fos.write(data);
				fos.flush();
			} catch (Exception e) {
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException ioe) {
					}
				}
				fos = null;
			}
		}
	}

	/**
	 * Same lookup as loadBitmap, but builds a Drawable with Drawable.createFromPath.
	 */
	protected static Drawable loadDrawable(Context context, String name, AdImageType type) {
		Drawable result = null;
		File dir = cacheDirectory(context, type);
		File check = new File(dir, name);
		if (check.exists()) {
			result = Drawable.createFromPath(check.getAbsolutePath());
		}

		return result;
	}
}
