/*
 * Base for per-table helpers that run whole-table SQL through a DBHolder's DBService.
 */
package cn.solrerio.tools.appFrame.database;

import android.database.Cursor;

import cn.solrerio.tools.appFrame.App;
import cn.solrerio.tools.appFrame.debugTool.Debuger;

/**
 * 对表操作的管理器<br>
 * 在新创建表时,除创建数据外,可以同时创建子类来继承此类,方便开发时的管理
 *
 */
public abstract class TableHolder {
    protected DBHolder dbHolder;
    protected String tableName;

    public TableHolder(DBHolder dbHolder, String tableName) {
        this.dbHolder = dbHolder;
        this.tableName = tableName;
    }

    /**
     * 清空整表
     *
     * @return
     */
    public boolean clear() {
        // Without a holder nothing is deleted and false is returned, and unlike queryAll, no
        // holder is fetched from App.
        boolean ret = false;
        if (dbHolder == null) {
        } else {
            // The name goes into the SQL as given, with no bracket quoting.
            dbHolder.getDbService().execSql("delete from " + tableName);
            ret = true;
        }
        return ret;
    }

    public DBHolder getDbHolder() {
        return dbHolder;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * 获取直接的全表<br>
     * 具体的表对象,应在子类内从父类得以后,改定须要的返回值
     *
     * @return
     */
    public Cursor queryAll() {
        Cursor ret = null;
        // The holder found here is kept in the field, so later calls, clear included, use it.
        if (dbHolder == null)
            dbHolder = App.getApp().getDBHolder();

        if (dbHolder == null) {
            Debuger.log("tbHolder", "get DBHolder failed");
        } else {
            // A name already starting with '[' is used as is; otherwise 'user' becomes 'select *
            // from [user]'.
            if (tableName.startsWith("["))
                ret = dbHolder.getDbService().query("select * from " + tableName,
                        null);
            else
                ret = dbHolder.getDbService().query("select * from [" + tableName + "]",
                        null);
        }
        return ret;
    }
}
