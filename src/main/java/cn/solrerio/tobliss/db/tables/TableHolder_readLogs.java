/*
 * Records which keys have been read in the read-log table and answers whether a key is already
 * there. Both operations first make sure a DB holder is available and turn any failure into a
 * quiet negative result.
 */
package cn.solrerio.tobliss.db.tables;

import android.database.Cursor;

import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.database.DBHolder;
import cn.solrerio.tools.appFrame.database.TableHolder;
import cn.solrerio.tools.appFrame.debugTool.Debuger;

public class TableHolder_readLogs extends TableHolder {

	public TableHolder_readLogs(DBHolder dbHolder, String tableName) {
		super(dbHolder, tableName);
	}

	/**
	 * Lazily fills the inherited dbHolder from App and returns false if there is still none, so
	 * callers skip the database entirely.
	 */
	private boolean ensureDbHolder() {
		if (dbHolder == null) {
			dbHolder = App.getApp().getDBHolder();
			if (dbHolder == null) {
				return false;
			}
		}
		return true;
	}

	public boolean isReaded(String key) {
		boolean result = false;
		if (!ensureDbHolder()) {
			return false;
		}

		try {
			// One matching row is enough, so the query stops at the first; a key logged twice
			// still answers true.
			String sql = "select * from " + tableName + " where key = ? limit 0,1";
			Cursor c = dbHolder.getDbService().query(sql, new String[] { key});

			Debuger.log("tbholder_log", "key=" + key);
			// A null cursor, an empty result or any exception all count as not read; the cursor is
			// closed on both non-null branches.
			if (c==null) {
				result=false;
			} else {
				Debuger.log("tbholder_log", "1111");
				if(c.getCount()==0){
					c.close();
					result=false;
				}else{
					Debuger.log("tbholder_log", "222");
					c.close();
					result=true;
				}
			}

		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	public void logReadArticle(String key) {
		if (ensureDbHolder()) {
			try {
				// Stores the key with the current epoch time in milliseconds; failures are
				// swallowed, so the caller gets no sign that the row was not written.
				String sql = "insert into " + tableName
						+ "( key,datetime) values(?,?)";
				dbHolder.getDbService().execSql(
						sql,
						new Object[] { key,
								java.lang.System.currentTimeMillis() });

				Debuger.log("tbholder_log", "logReadKey"+key);
				
			} catch (Exception e) {
			}
		}
	}
}
