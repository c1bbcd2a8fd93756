/*
 * Opens the local database that holds the query record table. Both the create and drop SQL come
 * from QueryRecordDB.
 */
package com.beltario.moms.stwy.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库: 查询记录表
 */
public class DBHelper extends SQLiteOpenHelper {

	public DBHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(QueryRecordDB.getCreateTableString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and builds it again, so stored records are lost on
		// upgrade.
		db.execSQL(QueryRecordDB.getDeleteTableSQLString());
		onCreate(db);
	}
}
