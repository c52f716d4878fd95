package cn.solrerio.tools.appFrame;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import cn.solrerio.tobliss.R;
import cn.solrerio.tobliss.app.data.Datas;
import cn.solrerio.tobliss.db.AllTableHolders;
import cn.solrerio.tobliss.db.AllTables;
import cn.solrerio.tobliss.pullMsg.beans.AppConfig;
import cn.solrerio.tools.appFrame.activityFrame.ActivitysHolder;
import cn.solrerio.tools.appFrame.database.DBHolder;
import cn.solrerio.tools.appFrame.database.OnDBCreateListener;
import cn.solrerio.tools.appFrame.dataStructure.MessageCache;
import cn.solrerio.tools.appFrame.debugTool.Debuger;
import cn.solrerio.tools.appFrame.exceptions.DBPrepareException;

/**
 * 程序入口,持有全局的数据库、配置、数据与当前Activity
 */
public class App extends Application {
	public static final String DB_NAME = "tobliss.db";
	public static final int DB_VERSION = 1;

	/**
	 * Set in onCreate, which runs before any activity is created, so getApp() returns this
	 * instance from then on.
	 */
	private static App app;

	private DBHolder dbHolder;
	private AllTableHolders allTableHolders;
	private AppConfig appConfig;
	private Datas datas;
	/** 本次启动时才建立数据库的,即为新用户 */
	private boolean newUser = false;

	public static App getApp() {
		return app;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
	}

	public ActivitysHolder getActivitysHolder() {
		return ActivitysHolder.getInstance();
	}

	public DBHolder getDBHolder() {
		return dbHolder;
	}

	public AllTableHolders getAllTableHolders() {
		return allTableHolders;
	}

	/**
	 * The server's config once one was set, else the last saved one.
	 */
	public AppConfig getAppConfig() {
		// The saved config is read only on the first call; after that the field is returned until
		// setAppConfig replaces it.
		if (appConfig == null) {
			appConfig = AppConfig.getAppConfigFromCache(this);
		}
		return appConfig;
	}

	/**
	 * Applies the server's config: kept, saved for later starts, and its watcher told.
	 */
	public void setAppConfig(AppConfig appConfig) {
		this.appConfig = appConfig;
		// appConfig must not be null, since it is saved here and handed to the watcher.
		appConfig.saveAsCache(this);
		// The watcher is static and may be unset, in which case the config is only kept and saved.
		if (AppConfig.getWatcher() != null) {
			AppConfig.getWatcher().onConfigChanger(appConfig);
		}
	}

	public Datas getDatas() {
		// Created on the first call and kept for the life of the process.
		if (datas == null) {
			datas = new Datas();
		}
		return datas;
	}

	public boolean isNewUser() {
		return newUser;
	}

	/**
	 * logo界面时的准备工作:打开数据库,首次使用时建表
	 * 
	 * @return null when ready, else the DBPrepareException that stops the start
	 */
	public Exception prepareStartWhenLogo(final MessageCache messageCache) {
		messageCache.putMsg(getString(R.string.checkingDb));
		// Reset before opening, because only the create listener sets it. A later call on an
		// existing database leaves it false.
		newUser = false;
		try {
			dbHolder = new DBHolder(this, DB_NAME, DB_VERSION, new OnDBCreateListener() {
				@Override
				public void onDBCreate(SQLiteDatabase db) {
					// Runs only when the database file did not exist yet, so only a first start
					// marks a new user.
					newUser = true;
					messageCache.putMsg(getString(R.string.firstUseSetupDB));
					db.execSQL("create table " + AllTables.TBNAME_READRECORDS + " ("
							+ AllTables.FIELDNAME_ID + " integer primary key autoincrement, "
							+ AllTables.FIELDNAME_READLOGS_KEY + " text, "
							+ AllTables.FIELDNAME_READLOGS_DATETIME + " integer)");
				}
			});
			dbHolder.isPrepareDB();
			// Opening creates the file and calls the listener on first use.
			dbHolder.getDbService().getWritableDatabase().close();
			// Built only after the database has opened and its tables exist.
			allTableHolders = AllTableHolders.initOnce_AllTableHolders(dbHolder);
		} catch (Exception e) {
			Debuger.log("app", "prepare db failed=" + e);
			// Cleared so getDBHolder gives null after a failed prepare rather than a holder whose
			// database did not open.
			dbHolder = null;
			return new DBPrepareException();
		}
		return null;
	}

	/**
	 * Ends this process; the system starts the app again from the logo.
	 */
	public void restartPackage() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
