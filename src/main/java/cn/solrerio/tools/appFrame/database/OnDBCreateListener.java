/*
 * Callback run from DBService.onCreate to build the schema on first open.
 */
package cn.solrerio.tools.appFrame.database;

import android.database.sqlite.SQLiteDatabase;

public interface OnDBCreateListener {
	public void onDBCreate(SQLiteDatabase db);
}
