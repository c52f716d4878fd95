/*
 * Builds the application's table-access holders, currently only the read-log table holder. The
 * private constructor creates that holder eagerly and the getter reuses it afterwards.
 */
package cn.solrerio.tobliss.db;

import cn.solrerio.tobliss.db.tables.TableHolder_readLogs;
import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.database.DBHolder;
import cn.solrerio.tools.appFrame.debugTool.Debuger;

public class AllTableHolders {
	private DBHolder dbHolder = null;

	private TableHolder_readLogs readLogsHolder;

	private AllTableHolders(DBHolder dbHolder) {
		this.dbHolder = dbHolder;

		Debuger.log("alltable", "init AllTableHolders");

		// Filled at construction, so every later getter call returns this same instance.
		readLogsHolder = getTableHolder_readLog();

	}

	public static AllTableHolders initOnce_AllTableHolders(DBHolder dbholder) {
		Debuger.log("alltable", "initOnce");
		return new AllTableHolders(dbholder);
	}

	public TableHolder_readLogs getTableHolder_readLog() {
		if (readLogsHolder == null) {
			// Built from the DB holder App returns at this moment, with the read-log table name
			// taken from AllTables.
			readLogsHolder = new TableHolder_readLogs(App.getApp()
					.getDBHolder(), AllTables.TBNAME_READRECORDS);
		}
		return readLogsHolder;
	}

}
