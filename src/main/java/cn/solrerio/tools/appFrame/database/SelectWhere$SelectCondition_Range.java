package cn.solrerio.tools.appFrame.database;

/**
 * Select语句的区间值<br>
 * hasLower,hasUpper是通断标记,决定是否使用lowerValue,upperValue<br>
 * 除此之外，不对lowerValue,upperValue的大小进行判断。<br>
 * 当lowerValue,upperValue的值不符合要求时，可能会有异常情况出现。
 * 
 * 
 */
public class SelectWhere$SelectCondition_Range extends SelectWhere$SelectCondition {
    private String columnName = null;
    private int lowerValue, upperValue;
    private boolean hasLower, hasUpper;

    /**
     * 获取表达式
     */
    @Override
    public String getConditionSql() {
        String sql = "";
        // With neither bound set this returns "", and SelectWhere drops it.
        if (hasUpper || hasLower) {
            if (hasUpper && hasLower) {
                String tmp = "";
                // When lower > upper the bounds are joined with "or". For example, 10 and 5 give
                // "(c >= 10 or c <= 5)", which excludes the middle. Equal bounds take "and", so 5
                // and 5 gives "(c >= 5 and c <= 5)". The brackets keep the pair whole when
                // SelectWhere joins it to other conditions with "and".
                if (lowerValue <= upperValue)
                    tmp = " and ";
                else
                    tmp = " or ";
                sql += "(" + columnName + " >= " + lowerValue + tmp + columnName + " <= " + upperValue + ")";
            } else {
                // 只有上界,或只有下界
                if (hasUpper) {
                    sql += columnName + " <= " + upperValue;
                } else {
                    sql += columnName + " >= " + lowerValue;
                }
            }
        }
        return sql;
    }

    /**
     * 设置具体的值
     * 
     * @param colName
     *            :列名
     * @param hasLower
     *            :是否有下限
     * @param lower
     *            下限值
     * @param hasUpper
     *            :是否有上限
     * @param upper
     *            上限值
     */
    public SelectWhere$SelectCondition_Range(String colName, boolean hasLower, int lower,
            boolean hasUpper, int upper) {
        this.columnName = colName;
        this.lowerValue = lower;
        this.upperValue = upper;
        this.hasLower = hasLower;
        this.hasUpper = hasUpper;
    }
}
