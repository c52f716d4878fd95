/*
 * Pairs a table name with the SQL statements meant to set it up, both stored as given.
 */
package cn.solrerio.tools.appFrame.database;

public class ATableInfo {
    private String tableName;
    private String[] initSqls;

    public ATableInfo(String name, String[] initSqls) {
        tableName = name;
        this.initSqls = initSqls;
    }

    public String[] getInitSql() {
        return initSqls;
    }

    public String getName() {
        return tableName;
    }
}
