package cn.solrerio.tools.appFrame.database;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Select 语句的Where部分,持有有对条件的集合处理<br>
 * 对单个条件的设置,应使用SelectCondition及其子类
 * 
 * 
 */
public class SelectWhere {
	private ArrayList conditions;

	/**
	 * 添加一个条件
	 * 
	 * @param cond
	 */
	public void addCondition(SelectWhere$SelectCondition cond) {
		// A null condition is ignored.
		if (cond != null) {
			if (conditions == null)
				conditions = new ArrayList();
			conditions.add(cond);
		}
	}

	/**
	 * 获得全部条件的sql表示
	 * 
	 * @return
	 */
	public String getSql() {
		String sql = "";
		if (conditions != null && conditions.size() > 0) {
			Iterator iter = conditions.iterator();
			boolean prepend_and = false;
			String cond_sql;
			while (iter.hasNext()) {
				SelectWhere$SelectCondition cond = (SelectWhere$SelectCondition) iter.next();
				cond_sql = cond.getConditionSql();
				// Empty or blank conditions are skipped, so no dangling " and " is produced. For
				// example, conditions "a>1", "" and "b<2" give "a>1 and b<2".
				if (cond_sql != null && cond_sql.trim().length() > 0) {
					if (prepend_and) {
						sql += " and ";
					} else {
						prepend_and = true;
					}

					sql += cond.getConditionSql();
				}
			}
		}
		return sql;
	}

	/**
	 * 获得带有where同句的表达式(如果没有条件,则没有where)
	 * 
	 * @return
	 */
	public String getSqlWithWhere() {
		String sql = "";
		sql = getSql();
		// Returns "" when no condition applies, so it can be appended unconditionally.
		if (sql != null && sql.trim().length() > 0)
			sql = " where " + sql;
		return sql;
	}
}
