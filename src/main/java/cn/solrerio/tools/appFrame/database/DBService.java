/*
 * Wraps SQLiteOpenHelper so each statement or query opens the database, runs, and closes it again
 * while holding a lock on the App object. Schema creation is handed to an OnDBCreateListener, and
 * a query's database stays open only when rows remain beyond the cursor's first window.
 */
package cn.solrerio.tools.appFrame.database;

import android.content.Context;
import android.database.AbstractWindowedCursor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.debugTool.Debuger;

/**
 * 数据库操作的基类
 * 
 * 
 */
public class DBService extends SQLiteOpenHelper {
    private OnDBCreateListener dbCreateListener = null;

    @Override
    public void close() {
        super.close();
    }

    /**
     * 在可写数据库上执行sql命令
     * 
     * @param sql
     */
    public void execSql(String sql) {
        // The lock is the application object, so writes and queries from all DBService instances
        // run one at a time.
        synchronized (App.getApp()) {
            SQLiteDatabase db = getWritableDatabase();
             db.execSQL(sql);
            db.close();
        }
    }

    public void execSql(String sql, Object[] bindArgs) {
        synchronized (App.getApp()) {
            SQLiteDatabase db = getWritableDatabase();
             db.execSQL(sql, bindArgs);
            db.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Debuger.log("dbservice", "onCreate");
        if (dbCreateListener != null) {
            dbCreateListener.onDBCreate(db);
        }
    }

    /**
     * Nothing runs on a version bump, so an existing database keeps its old schema while taking
     * the new version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 查询数据<br>
     */
    public Cursor query(String sql, String[] selectionArgs) {
        Cursor c = null;
        synchronized (App.getApp()) { // 此处,不止锁数据库,还把需要返回的数据一起理解
            SQLiteDatabase db = getReadableDatabase();
            c = db.rawQuery(sql, selectionArgs);
            Debuger.log("dbservice", "before db close,cursor=" + c);
            if (c != null) {
                // This is called while the lock is still held and fills the cursor's first window.
                // The result is discarded.
                c.isBeforeFirst();
            }

            // Rows past that window are read from the database later, so it stays open for them.
            if (c == null || c.getCount() <= ((AbstractWindowedCursor) c).getWindow().getNumRows())
                db.close();
        }
        // The caller owns the returned cursor and must close it; for a result larger than one
        // window, later reads go back to the still-open database.
        return c;

    }

    /**
     * 指定数据库名及版本号
     */
    public DBService(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version, OnDBCreateListener dbCreateListener) {
        // A null factory gives the default cursor type, which is what lets query cast to
        // AbstractWindowedCursor.
        super(context, name, factory, version);
        Debuger.log("dbservice", "constructor,onDBCreateListener="
                + dbCreateListener);
        this.dbCreateListener = dbCreateListener;
    }
}
