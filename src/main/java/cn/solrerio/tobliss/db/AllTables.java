/*
 * Names of the read-log table, its timestamp and key columns, and the shared row id column used in
 * SQL.
 */
package cn.solrerio.tobliss.db;

public class AllTables {
	public static final String TBNAME_READRECORDS = "readlog";
	public static final String FIELDNAME_READLOGS_DATETIME = "datetime";
	public static final String FIELDNAME_READLOGS_KEY = "key";

	public static final String FIELDNAME_ID = "_id";

}
