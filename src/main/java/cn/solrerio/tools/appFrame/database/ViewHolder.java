/*
 * Runs a fixed SQL query through a DBHolder and returns the cursor, which the caller closes;
 * getAll returns null when no holder was given.
 */
package cn.solrerio.tools.appFrame.database;

import android.database.Cursor;

/**
 * 对表的操作，从crud简化为了以crud结果为的find<br>
 *
 *
 */
public abstract class ViewHolder {
    private DBHolder dbHolder;
    private String viewName;
    private String querySql;

    public ViewHolder(DBHolder dbHolder, String viewName, String querySql) {
        this.dbHolder = dbHolder;
        this.viewName = viewName;
        this.querySql = querySql;
    }

    /**
     * 查询全部的view内数据
     *
     * @return
     */
    public Cursor getAll() {
        if (dbHolder == null)
            return null;
        return dbHolder.getDbService().query(querySql, null);
    }

    public DBHolder getDbHolder() {
        return dbHolder;
    }

}
