/*
 * Wraps a server message as an ad message and keeps the id of the last ad shown in the private
 * "adMsg" preferences, so callers can compare new ids against it.
 */
package cn.solrerio.tobliss.pullMsg.beans;

import android.content.Context;

import java.io.Serializable;

public class AdMsg implements Serializable {
	private static String prefsName = "adMsg";
	private static String readedIdKey = "admsgReadedId";

	/**
	 * Returns 0 until setLastReaded has stored a value.
	 */
	public static long getLastShowedId(Context context) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
						.getLong(readedIdKey, 0);
	}

	/**
	 * commit writes synchronously and returns whether the write succeeded.
	 */
	public static boolean setLastReaded(Context context, long lastReadedId) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
						.edit()
						.putLong(readedIdKey, lastReadedId)
						.commit();
	}

	private BasicServierMsg basicServierMsg;

	public AdMsg(BasicServierMsg basicServierMsg) {
		this.basicServierMsg = basicServierMsg;
	}

	public BasicServierMsg getBasicServierMsg() {
		return basicServierMsg;
	}
}
