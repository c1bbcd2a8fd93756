package com.beltario.moms.stwy.data.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.beltario.moms.stwy.model.LogisticsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QueryRecordDB {
	
	public static final String TABLE_NAME = "queryrecord";// 表名
	
	public static final String COLUMN_ID = "id";
    /**
     * SQLite assigns this id on insert because insert never puts a value for it; it is the key
     * deleteById works on.
     */
    public static final String COLUMN_ID_DATA_TYPE = "integer PRIMARY KEY AUTOINCREMENT";
    
	public static final String COLUMN_ACTIVE_USER = "activeUser";
	public static final String COLUMN_ACTIVE_USER_DATA_TYPE = "varchar";
	
	public static final String COLUMN_RECORD_CODE = "expressCode";
	public static final String COLUMN_RECORD_CODE_DATA_TYPE = "varchar";

	public static final String COLUMN_RECORD_NUMBER = "expressNumber";
	public static final String COLUMN_RECORD_NUMBER_DATA_TYPE = "varchar";

	public static final String COLUMN_RECORD_DATE = "queryDate";
	public static final String COLUMN_RECORD_DATE_DATA_TYPE = "varchar";
	
	public static final String COLUMN_RECORD_TIME = "queryTime";
	public static final String COLUMN_RECORD_TIME_DATA_TYPE = "varchar";

	public static final String COLUMN_RECORD_MEMO = "expressMemo";
	public static final String COLUMN_RECORD_MEMO_DATA_TYPE = "varchar";
	
	/**
	 * Supplied by the caller; this class neither opens nor closes it.
	 */
	private SQLiteDatabase myDatabase; // 连接对象
	
	public QueryRecordDB(SQLiteDatabase database) {
		this.myDatabase = database;
	}
	
	public static String getDeleteTableSQLString() {
		return SqlHelper.formDeleteTableSqlString(TABLE_NAME);
	}

	public static String getCreateTableString() {
		// A HashMap keeps no insertion order, so the order in which SqlHelper receives the columns
		// need not match the order of the puts below.
		HashMap<String, String> columnNameAndType = new HashMap<String, String>();
		columnNameAndType.put(COLUMN_ID, COLUMN_ID_DATA_TYPE);
		columnNameAndType.put(COLUMN_RECORD_CODE, COLUMN_RECORD_CODE_DATA_TYPE);
		columnNameAndType.put(COLUMN_RECORD_NUMBER, COLUMN_RECORD_NUMBER_DATA_TYPE);
		columnNameAndType.put(COLUMN_RECORD_DATE, COLUMN_RECORD_DATE_DATA_TYPE);
		columnNameAndType.put(COLUMN_RECORD_TIME, COLUMN_RECORD_TIME_DATA_TYPE);
		columnNameAndType.put(COLUMN_RECORD_MEMO, COLUMN_RECORD_MEMO_DATA_TYPE);
		columnNameAndType.put(COLUMN_ACTIVE_USER, COLUMN_ACTIVE_USER_DATA_TYPE);
		return SqlHelper.formCreateTableSqlString(TABLE_NAME, columnNameAndType);
	}

	public long insert(LogisticsInfo mLogistics) {
		// Stays 0 when the argument is null or the insert hits a constraint; otherwise it becomes
		// the new row id from insertOrThrow.
		long resultId = 0;
		if (mLogistics != null) {
			ContentValues values = new ContentValues();
			values.put(COLUMN_RECORD_CODE, mLogistics.TransGroupCode);
			values.put(COLUMN_RECORD_NUMBER, mLogistics.CarryNo);
			values.put(COLUMN_RECORD_DATE, mLogistics.TrackTime);
			values.put(COLUMN_RECORD_TIME, mLogistics.TrackTime);
			values.put(COLUMN_RECORD_MEMO, mLogistics.Memo);
			values.put(COLUMN_ACTIVE_USER, mLogistics.activeUser);
			try {
				// insertOrThrow throws SQLException on failure; only the constraint subclass is
				// caught here, so any other SQL error reaches the caller.
				resultId = myDatabase.insertOrThrow(TABLE_NAME, null, values);
			} catch (SQLiteConstraintException e) {
				e.printStackTrace();
			}
		}
		return resultId;
	}
	
	public int update(LogisticsInfo mLogistics) {
		// Stays -1 only when a constraint exception is caught. Otherwise it is the affected row
		// count, which is 0 when no row has this user and number.
		int isOk = -1;
		ContentValues values = new ContentValues();
		values.put(COLUMN_RECORD_CODE, mLogistics.TransGroupCode);
		values.put(COLUMN_RECORD_NUMBER, mLogistics.CarryNo);
		values.put(COLUMN_RECORD_DATE, mLogistics.TrackTime);
		values.put(COLUMN_RECORD_TIME, mLogistics.TrackTime);
		values.put(COLUMN_RECORD_MEMO, mLogistics.Memo);
		values.put(COLUMN_ACTIVE_USER, mLogistics.activeUser);
		try {
			// Every row whose active user and record number both match is rewritten, since the
			// schema built above puts no uniqueness on that pair.
			isOk = myDatabase.update(TABLE_NAME,
					values,
					COLUMN_ACTIVE_USER + "=? AND " +
					COLUMN_RECORD_NUMBER  + "=?", 
					new String[] { mLogistics.activeUser,mLogistics.CarryNo });
		} catch (SQLiteConstraintException e) {
			e.printStackTrace();
		}
		return isOk;
	}

	public List<LogisticsInfo> findByActiveUserId(String id) {
		List<LogisticsInfo> lists = new ArrayList<LogisticsInfo>();
		Cursor cursor = myDatabase.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + COLUMN_ACTIVE_USER + "=?", new String[] { id });
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// SELECT * returns every column, so each lookup finds its index. The index is
				// looked up again for every row.
				int id1     = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
				String code = cursor.getString(cursor.getColumnIndex(COLUMN_RECORD_CODE));
				String numb = cursor.getString(cursor.getColumnIndex(COLUMN_RECORD_NUMBER));
				String date = cursor.getString(cursor.getColumnIndex(COLUMN_RECORD_DATE));
				String time = cursor.getString(cursor.getColumnIndex(COLUMN_RECORD_TIME));
				String memo = cursor.getString(cursor.getColumnIndex(COLUMN_RECORD_MEMO));
				String user = cursor.getString(cursor.getColumnIndex(COLUMN_ACTIVE_USER));
				
				LogisticsInfo data = new LogisticsInfo();
				data.mRecordId   = id1;
				data.activeUser  = user;
				data.TransGroupCode  = code;
		    	data.CarryNo      	= numb;
				data.TrackTime     = date;
				// The second assignment wins, so TrackTime holds the queryTime column value.
				data.TrackTime     = time;
				data. Memo    = memo;
			
				lists.add(data);
			}
			cursor.close();
		}
		return lists;
	}

	public int deleteById(int rocordId) {
		// Returns the number of rows removed, which is 0 when no row has this id.
		return myDatabase.delete(TABLE_NAME, COLUMN_ID + "=?", new String[] { String.valueOf(rocordId) });
	}

	/**
	 * Returns true when at least one row has the same active user and record number. moveToFirst
	 * returns false on an empty result.
	 */
	public boolean findRecordExist(LogisticsInfo mLogistics) {
		Cursor cursor = myDatabase.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE " + 
				COLUMN_ACTIVE_USER + "=? AND " +
				COLUMN_RECORD_NUMBER  + "=?",
				new String[] { mLogistics.activeUser, mLogistics.CarryNo });
		boolean code = false;
		if (cursor != null) {
			code = cursor.moveToFirst();
		}
		cursor.close();
		return code;
	}
}
