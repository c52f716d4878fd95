package cn.solrerio.tools.appFrame.database;

/**
 * select 语句的枚举值<br>
 * 注意:此类不对传递来的条件进行判断<br>
 * 仅处理in(?,?,?)这一类的 Condition
 * 
 * 
 */
public class SelectWhere$SelectCondition_Enumerate extends SelectWhere$SelectCondition {
    private String columnName = null;
    private String[] values = null;

    /**
     * 获取表达式
     */
    @Override
    public String getConditionSql() {
        String sql = null;
        // Returns null when the column is missing or there are no values. SelectWhere then skips
        // it.
        if (columnName != null && values != null && values.length > 0) {
            sql = columnName + " in ( ";
            boolean prepend_comma = false;
            for (String v : values) {
                if (prepend_comma) {
                    sql += ",";
                } else {
                    prepend_comma = true;
                }
                // Values are inserted verbatim and are not quoted. For example, col "id" with
                // values {"1","2"} gives "id in ( 1 ,2 )".
                sql += v + " ";
            }
            sql += ")";
        }
        return sql;
    }

    /**
     * 设置枚举值
     * 
     * @param col
     * @param values
     */
    public SelectWhere$SelectCondition_Enumerate(String col, String[] values) {
        columnName = col;
        this.values = values;
    }
}
