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
	public void addCondition(SelectCondition cond) {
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
				SelectCondition cond = (SelectCondition) iter.next();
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
		String sql = getSql();
		// Returns "" when no condition applies, so it can be appended unconditionally.
		if (sql != null && sql.trim().length() > 0)
			sql = " where " + sql;
		return sql;
	}

	/**
	 * select语句:where 条件<br>
	 * 
	 * 具体对象创建由子类进行了构造<br>
	 * 此类只是获取获取sql语法部分
	 * 
	 * 
	 */
	public static abstract class SelectCondition {
		/**
		 * Subclasses supply the expression. They may return null or "" to mean no condition.
		 */
		public SelectCondition() {
			super();
		}

		/**
		 * 获取表达式
		 * 
		 * @return
		 */
		public abstract String getConditionSql();
	}

	/**
	 * Select语句的区间值<br>
	 * hasLower,hasUpper是通断标记,决定是否使用lowerValue,upperValue<br>
	 * 除此之外，不对lowerValue,upperValue的大小进行判断。<br>
	 * 当lowerValue,upperValue的值不符合要求时，可能会有异常情况出现。
	 * 
	 * 
	 */
	public static class SelectCondition_Range extends SelectCondition {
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
					String joiner = "";
					// When lower > upper the bounds are joined with "or". For example, 10 and 5 give
					// "(c >= 10 or c <= 5)", which excludes the middle. Equal bounds take "and", so 5
					// and 5 gives "(c >= 5 and c <= 5)". The brackets keep the pair whole when
					// SelectWhere joins it to other conditions with "and".
					if (lowerValue <= upperValue)
						joiner = " and ";
					else
						joiner = " or ";
					sql += "(" + columnName + " >= " + lowerValue + joiner + columnName + " <= " + upperValue + ")";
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
		public SelectCondition_Range(String colName, boolean hasLower, int lower,
				boolean hasUpper, int upper) {
			this.columnName = colName;
			this.lowerValue = lower;
			this.upperValue = upper;
			this.hasLower = hasLower;
			this.hasUpper = hasUpper;
		}
	}

	/**
	 * select 语句的枚举值<br>
	 * 注意:此类不对传递来的条件进行判断<br>
	 * 仅处理in(?,?,?)这一类的 Condition
	 * 
	 * 
	 */
	public static class SelectCondition_Enumerate extends SelectCondition {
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
		public SelectCondition_Enumerate(String col, String[] values) {
			columnName = col;
			this.values = values;
		}
	}
}
