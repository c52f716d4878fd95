/*
 * Owns the DBService for one database, built from a context, name, version and create listener
 * that the constructor checks. closeDB drops the service and isPrepareDB rebuilds it from the same
 * stored settings, so callers can close and later reopen without keeping the arguments.
 */
package cn.solrerio.tools.appFrame.database;

import android.content.Context;

import cn.solrerio.tools.appFrame.debugTool.Debuger;
import lombok.SneakyThrows;

public final class DBHolder {
	private Context context = null;
	private String dbName = null;
	private int dbVersion = -1;

	protected DBService dbService = null;
	private OnDBCreateListener onDBCreateListener = null;

	/**
	 * Lombok's SneakyThrows lets these checked exceptions escape without a throws clause, so a
	 * failed check reaches whoever called the constructor or isPrepareDB; a version of 0 passes
	 * this check.
	 */
	@SneakyThrows
	private void _checkDBInfo() {
		Debuger.log("dbholer", "_checkDBInfo start");
		if (context == null) {
			throw new Exception("db's context is null");
		}
		if (dbName == null || dbName.trim().length() == 0) {
			throw new Exception("db's dbName is null");
		}
		if (dbVersion < 0) {
			throw new Exception("db's Version is invalid");
		}
		Debuger.log("dbholer", "_checkDBInfo end");
	}

	/**
	 * 关闭数据库
	 */
	public final void closeDB() {
		try {
			if (dbService != null)
				dbService.close();
		} catch (Exception ex) {
			Debuger.log("dbholer", "exception in closeDB");
		}
		// Cleared even if close threw, so isHolding reports false and isPrepareDB builds a fresh
		// service.
		dbService = null;
	}

	public final Context getContext() {
		return context;
	}

	public final DBService getDbService() {
		return dbService;
	}

	public final int getDbVersion() {
		return dbVersion;
	}

	public final OnDBCreateListener getOnDBCreateListener() {
		return onDBCreateListener;
	}

	/**
	 * 是否持有dbService
	 * 
	 * @return
	 */
	public final boolean isHolding() {
		return (dbService != null);
	}

	/**
	 * 检查数据库信息,<br>
	 * 并且对实例级别的DBService进行检查处理
	 * 
	 * @return
	 */
	public final boolean isPrepareDB() {
		_checkDBInfo();
		if (dbService == null) {
			dbService = new DBService(context, dbName, null, dbVersion, onDBCreateListener);
		}
		// There is no false path, because invalid settings throw from the check instead.
		return true;
	}

	/**
	 * 
	 * 构建一个实例级别的DB对象
	 * 
	 * @param context
	 *            数据库的管理器,即<code>this</code>
	 * @param dbName
	 *            数据库名称
	 * @param dbVersion
	 *            数据库版本
	 * @param onDBCreateListener
	 *            数据库建立监听器
	 */
	public DBHolder(Context context, String dbName, int dbVersion, OnDBCreateListener onDBCreateListener) {
		Debuger.log("dbholer", "Constructor");
		this.context = context;
		this.dbName = dbName;
		this.dbVersion = dbVersion;
		this.onDBCreateListener = onDBCreateListener;
		_checkDBInfo();
		dbService = new DBService(context, dbName, null, dbVersion, onDBCreateListener);
	}
}
