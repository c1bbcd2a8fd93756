/*
 * Builds DDL strings from a table name and a column-name-to-type map. Names and types are pasted
 * in without quoting.
 */
package com.beltario.moms.stwy.data.db;

import java.util.Map;

/**
 * 建表/删表语句
 */
public class SqlHelper {

	public static String formDeleteTableSqlString(String tableName) {
		return "DROP TABLE IF EXISTS " + tableName;
	}

	public static String formCreateTableSqlString(String tableName, Map<String, String> columnNameAndType) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + tableName + " (");
		String split = "";
		// Columns follow the map's iteration order. For example, a LinkedHashMap of id→INTEGER and
		// name→TEXT gives "CREATE TABLE IF NOT EXISTS t (id INTEGER, name TEXT)", and an empty map
		// gives "t ()".
		for (Map.Entry<String, String> column : columnNameAndType.entrySet()) {
			sql.append(split).append(column.getKey()).append(" ").append(column.getValue());
			split = ", ";
		}
		return sql.append(")").toString();
	}
}
