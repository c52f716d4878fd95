package cn.solrerio.tools.appFrame.database;

/**
 * select语句:where 条件<br>
 * 
 * 具体对象创建由子类进行了构造<br>
 * 此类只是获取获取sql语法部分
 * 
 * 
 */
public abstract class SelectWhere$SelectCondition {
    /**
     * Subclasses supply the expression. They may return null or "" to mean no condition.
     */
    public SelectWhere$SelectCondition() {
        super();
    }

    /**
     * 获取表达式
     * 
     * @return
     */
    public abstract String getConditionSql();
}
