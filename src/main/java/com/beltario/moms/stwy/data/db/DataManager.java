/*
 * Static entry points for the query-history records. Each call builds a DBHelper on
 * FinexDatabase.db, opens a writable connection, hands it to QueryRecordDB for one operation and
 * closes it before returning. All four methods are static synchronized on the same class, so only
 * one of them runs at a time.
 */
package com.beltario.moms.stwy.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.beltario.moms.stwy.model.LogisticsInfo;
import com.beltario.utils.LogUtils;

import java.util.List;

public class DataManager {
    public static final int DataBaseVersion = 1;
    public static final String DataBaseName = "FinexDatabase.db";
    /** 向数据库插入或更新查询记录 */
    public static synchronized void insertQueryRecord(Context context, LogisticsInfo recordInfo) {
        DBHelper dbHelper = new DBHelper(context, DataBaseName, null, DataBaseVersion);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        QueryRecordDB queryRecordDB = new QueryRecordDB(db);
        // Update when a matching record exists, otherwise insert; what counts as a match is
        // decided by findRecordExist.
        boolean isExist = queryRecordDB.findRecordExist(recordInfo);
        LogUtils.i("----- 是否存在数据 ----" + isExist);
        if (isExist) {
            int result = queryRecordDB.update(recordInfo);
            LogUtils.i("----- 更新数据返回 ----" + result);
        } else {
            long result = queryRecordDB.insert(recordInfo);
            // The long row id is narrowed to int, so ids above Integer.MAX_VALUE would wrap.
            recordInfo.mRecordId = (int) result;// 新记录的ID, 删除时按它删除
            LogUtils.i("----- 插入数据返回 ----" + result);
        }
        db.close();
    }

    /** 从数据库查询查询记录 */
    public static synchronized List<LogisticsInfo> findQueryRecord(Context context, String activeUserId) {
        DBHelper dbHelper = new DBHelper(context, DataBaseName, null, DataBaseVersion);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        QueryRecordDB queryRecordDB = new QueryRecordDB(db);
        // The list is built before db.close below, so it stays usable after the connection is
        // closed.
        List<LogisticsInfo> recordList = queryRecordDB.findByActiveUserId(activeUserId);
        db.close();
        return recordList;
    }

    /** 跟新查询记录到数据库 */
    public static synchronized void updateQueryRecord(Context context, LogisticsInfo recordInfo) {
        DBHelper dbHelper = new DBHelper(context, DataBaseName, null, DataBaseVersion);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        QueryRecordDB queryRecordDB = new QueryRecordDB(db);
        int isSuccess = queryRecordDB.update(recordInfo);
        db.close();
        LogUtils.i("-- 更新是否成功 --" + isSuccess);
    }

    /** 根据ID移除查询 */
    public static synchronized void deleteQueryRecord(Context context, int historyID) {
        DBHelper dbHelper = new DBHelper(context, DataBaseName, null, DataBaseVersion);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        QueryRecordDB queryRecordDB = new QueryRecordDB(db);
        int result = queryRecordDB.deleteById(historyID);
        db.close();
        LogUtils.i("-- 删除是否成功 --" + result);
    }
}
