/*
 * Gives access to a bundled SQLite database of administrative areas. The constructor copies
 * City.db3 from the app's assets into the app's databases directory when it cannot be opened
 * there, then keeps one read-write connection for the life of the object. The query methods walk
 * the City table's hierarchy from province to city to district and return distinct names as
 * arrays. getCityID turns a full province, city and district triple into its numeric lnkCityID.
 */
package com.beltario.moms.stwy.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.beltario.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DataBaseUtil {
    /**
     * Destination file name only; copyDataBase opens the asset by its own literal name, so the two
     * can differ.
     */
    public static String dbName = "City.db3";
    private Context context;
    /**
     * Static but reassigned in every constructor from the package name; checkDataBase and
     * copyDataBase build their paths from it.
     */
    private static String DATABASE_PATH; // 数据库所在的包名路径

    private SQLiteDatabase mDatabase;

    public DataBaseUtil(Context context) {
        this.context = context;
        String pkgName = context.getPackageName();
        DATABASE_PATH = "/data/data/" + pkgName + "/databases/";
        String myPath = DATABASE_PATH + dbName;
        // Existence is tested by opening the file. Any SQLiteException during that open counts as
        // missing and leads to a fresh copy over the path.
        if (checkDataBase()) {
            LogUtils.i("城市数据库已存在!");
        } else {
            try {
                // A failed copy is only logged; the read-write open below still runs against
                // whatever is at the path.
                copyDataBase();
            } catch (IOException e) {
                LogUtils.e("复制城市数据库已存在!");
                e.printStackTrace();
            }
        }
        mDatabase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    public boolean checkDataBase() {
        SQLiteDatabase tempDB = null;
        try {
            String myPath = DATABASE_PATH + dbName;
            // A read-only open used only as a probe; the connection is closed right after the
            // check below.
            tempDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
        }

        if (tempDB != null) {
            tempDB.close();
            return true;
        } else {
            return false;
        }
    }

    public void copyDataBase() throws IOException {
        String outFileName = DATABASE_PATH + dbName;
        // 判断路径是否存在
        File file = new File(DATABASE_PATH);
        if (!file.exists()) {
            // mkdir creates only the last directory level, so this depends on the app's data
            // directory already existing.
            file.mkdir();
        }
        FileOutputStream mOutputStream = new FileOutputStream(outFileName);

        InputStream mInputStream = null;
        try {
            mInputStream = context.getAssets().open("City.db3");
            byte[] mBuffer = new byte[8192];
            int mLength;
            // read returns -1 at end of stream. Data is copied in chunks of up to 8192 bytes, e.g.
            // a 20000-byte asset would typically take writes of 8192, 8192 and 3616 bytes.
            while ((mLength = mInputStream.read(mBuffer)) > 0) {
                mOutputStream.write(mBuffer, 0, mLength);
                mOutputStream.flush();
            }
        } finally {
            // 出错时也关闭两个流
            if (mInputStream != null) {
                mInputStream.close();
            }
            mOutputStream.close();
        }
    }

    /**
     * 查询省份下所有的城市
     */
    public String[] findCityArray(String provinceName) {
        String sqlString = "SELECT DISTINCT ciCityName FROM City WHERE prCityName =? AND ciCityName IS NOT NULL";
        Cursor cursor = mDatabase.rawQuery(sqlString, new String[] { provinceName });
        String[] mProvinces = null;
        if (cursor != null) {
            // The array is sized from the row count and filled in cursor order, so there are no
            // unused slots; a province with no cities yields a zero-length array.
            mProvinces = new String[cursor.getCount()];
            int count = 0;
            while (cursor.moveToNext()) {
                String city = cursor.getString(cursor.getColumnIndex("ciCityName"));
                mProvinces[count] = city;
                count++;
            }
            cursor.close();
        } else {
            // Reached only if rawQuery returns null; callers then get an array holding one empty
            // string instead of null.
            mProvinces = new String[] { "" };
        }
        return mProvinces;
    }

    /**
     * 查询数据库中所有省份
     */
    public String[] findProvinceArray() {
        // This lookup has no IS NOT NULL filter, so a NULL province row would come back as a null
        // entry in the array.
        String sqlString = "SELECT DISTINCT prCityName FROM City";
        Cursor cursor = mDatabase.rawQuery(sqlString, null);
        String[] mProvinces = null;
        if (cursor != null) {
            mProvinces = new String[cursor.getCount()];
            int count = 0;
            while (cursor.moveToNext()) {
                String province = cursor.getString(cursor.getColumnIndex("prCityName"));
                mProvinces[count] = province;
                count++;
            }
            cursor.close();
        } else {
            mProvinces = new String[] { "" };
        }
        return mProvinces;
    }

    /**
     * 根据城市名称查询该城市所有的区域
     */
    public String[] findAreaArray(String mCityName) {
        String sqlstr = "SELECT DISTINCT coCityName FROM City WHERE ciCityName =? AND coCityName IS NOT NULL";
        Cursor mCursor = mDatabase.rawQuery(sqlstr, new String[] { mCityName });
        String[] mAreas = null;
        if (mCursor != null) {
            mAreas = new String[mCursor.getCount()];
            int count = 0;
            while (mCursor.moveToNext()) {
                String areaString = mCursor.getString(mCursor.getColumnIndex("coCityName"));
                mAreas[count] = areaString;
                count++;
            }
            mCursor.close();
        } else {
            mAreas = new String[] { "" };
        }
        return mAreas;
    }

    /**
     * 根据省级查询该省所有地级
     */
    public String[] findAloneAreaArray(String provice) {
        // Like findAreaArray but keyed on the province, so it lists districts from every city of
        // that province and skips the city level.
        String sqlstr = "SELECT DISTINCT coCityName FROM City WHERE prCityName =? AND coCityName IS NOT NULL";
        Cursor mCursor = mDatabase.rawQuery(sqlstr, new String[] { provice });
        String[] mAreas = null;
        if (mCursor != null) {
            mAreas = new String[mCursor.getCount()];
            int count = 0;
            while (mCursor.moveToNext()) {
                String areaString = mCursor.getString(mCursor.getColumnIndex("coCityName"));
                mAreas[count] = areaString;
                count++;
            }
            mCursor.close();
        } else {
            mAreas = new String[] { "" };
        }
        return mAreas;
    }

    /**
     * 通过省、市、区 获取唯一的key
     */
    public int getCityID(String pr, String city, String co) {
        // Returns -1 when any of the three names is null or empty, or when no row matches.
        int cityKey = -1;
        if (!TextUtils.isEmpty(pr) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(co)) {
            String sqlstr = "SELECT DISTINCT lnkCityID FROM City WHERE prCityName =? AND ciCityName =? AND coCityName =?";
            Cursor mCursor = mDatabase.rawQuery(sqlstr, new String[] { pr, city, co });
            if (mCursor != null) {
                // Only the first matching row is read; any further rows with the same triple are
                // ignored.
                if (mCursor.moveToNext()) {
                    cityKey = mCursor.getInt(mCursor.getColumnIndex("lnkCityID"));
                }
                mCursor.close();
            }
        }
        return cityKey;
    }
}
