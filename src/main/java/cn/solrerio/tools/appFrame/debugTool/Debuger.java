/*
 * Writes numbered debug lines to the Android log, each one twice: under its own tag and under
 * 'all'.
 */
package cn.solrerio.tools.appFrame.debugTool;

import android.database.Cursor;
import android.util.Log;

public class Debuger {
	private static boolean enabled = true;
	/**
	 * Shared by all tags, so one counter orders every line in the 'all' stream.
	 */
	private static long logCount = 0;

	private static void debug(String msg) {
		log("debug", msg);
	}

	/**
	 * 调试光标里面的信息
	 * 
	 * @param title
	 *            显示出来的调试文字
	 * @param c
	 *            要调试的参数
	 */
	public static void debugCursor(String title, Cursor c) {
		int count = c.getCount();
		debug("debug,size=" + count);
		if (count == 0) {

		} else {
			int index = 0;
			// Moves the caller's cursor to the first row and leaves it after the last, logging
			// only column 0 of each row.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				debug("debugcursor,name=" + title + ",index=" + index);
				debug("debugcursor,name=" + title + ",data 0=" + c.getString(0));
				c.moveToNext();
				index++;
			}
		}
	}

	public static void log(String tag, String msg) {
		if (enabled) {
			logCount++;
			Log.i(tag, logCount + "-->" + msg);
			Log.i("all", logCount + "-->"+tag+"-->"+ msg);
		}
	}

}
