/*
 * Wraps a server message as a web message and records the id of the last one shown in its own
 * "webMsg" preferences. This is kept apart from the ad message id, so each is tracked separately.
 */
package cn.solrerio.tobliss.pullMsg.beans;

import android.content.Context;

import java.io.Serializable;

public class WebMsg implements Serializable {
	private static String prefsName = "webMsg";
	private static String readedIdKey = "webmsgReadedId";

	/**
	 * Returns 0 until setLastReaded has stored an id.
	 */
	public static long getLastShowedId(Context context) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
						.getLong(readedIdKey, 0);
	}

	/**
	 * commit is synchronous, and its result reports whether the id was saved.
	 */
	public static boolean setLastReaded(Context context, long lastReadedId) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
						.edit()
						.putLong(readedIdKey, lastReadedId)
						.commit();
	}

	private BasicServierMsg basicServierMsg;

	public WebMsg(BasicServierMsg basicServierMsg) {
		this.basicServierMsg = basicServierMsg;
	}

	public BasicServierMsg getBasicServierMsg() {
		return basicServierMsg;
	}
}
