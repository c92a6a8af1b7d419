/*
 * Reads and writes the say_hi table through one lazily created instance that holds the database
 * handle from FenteTixDb. Table name, column names, index constants and sort order all come from
 * SayHiColumns. Rows are returned as SayHiEntity objects. Delete, query and insert failures are
 * logged and yield 0 or an empty list. The list form of addSayHi clears the table before
 * inserting, so afterwards the table holds only the given entries.
 */
package com.fentetix.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fentetix.db.FenteTixDb;
import com.fentetix.db.table.SayHiColumns;
import com.fentetix.utility.Print;

import java.util.ArrayList;

/**
 * 数据库sayhi表Dao
 */

public class SayHiDao implements SayHiColumns {

    private final static String tag = "SayHiDao";
    /**
     * Fetched once in the constructor and kept for the instance's lifetime; a null handle is only
     * logged here.
     */
    private final SQLiteDatabase mDb;
    private static SayHiDao mSayHiDao = null;

    private SayHiDao() {
        mDb = FenteTixDb.getInstance().getSqlDateBase();
        if (mDb == null) {
            Print.e(tag, "init SQLiteDatabase failed", null);
        }
    }

    /**
     * The first call builds the instance and every later call returns that same object.
     */
    public final static SayHiDao getInstance() {
        if (mSayHiDao == null) {
            mSayHiDao = new SayHiDao();
        }
        return mSayHiDao;
    }

    public long delAllContent() {
        long ret = 0;
        try {
            // A null where clause makes delete remove every row and return how many were removed.
            int count = mDb.delete(TABLE_NAME, null, null);
            ret = count;
        } catch (Exception e) {
            Print.e(tag, "delAllContent error: ", e);
        }
        Print.d(tag, "delAllContent count=" + ret);
        return ret;
    }

    public ArrayList<SayHiEntity> querySayHiByType(String type) {
        ArrayList<SayHiEntity> list = new ArrayList<SayHiEntity>();
        Cursor c = null;
        // The type is bound through the ? placeholder rather than pasted into the SQL.
        final String selection = HI_TYPE + " = ? ";
        String[] selectionArgs = {type};
        try {
            // A null projection returns all columns in table order, which the INDEX_ constants
            // rely on. ORDER_ASC sorts newest create time first and breaks ties by ascending _id.
            c = mDb.query(TABLE_NAME, null, selection, selectionArgs, null, null, ORDER_ASC);
            // No matching rows leaves the list empty, never null.
            if (c != null && c.getCount() > 0) {
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    SayHiEntity sayHi = new SayHiEntity();
                    sayHi.id = c.getLong(INDEX_ID);
                    sayHi.type = c.getString(INDEX_HI_TYPE);
                    // INDEX_HI_CODE is position 2, which is the hi_id column in the table
                    // definition.
                    sayHi.hiId = c.getString(INDEX_HI_CODE);
                    sayHi.content = c.getString(INDEX_HI_CONTENT);
                    sayHi.createTime = c.getLong(INDEX_HI_CRE_TIME);
                    list.add(sayHi);
                }
            }
        } catch (Exception e) {
            Print.e(tag, "querySayHiByType error: ", e);
        } finally {
            // Closed in finally so the cursor is released even when reading throws.
            if (c != null) {
                c.close();
            }
        }
        Print.d(tag, "querySayHiByType list=" + list);
        return list;
    }

    /**
     * _id is not put, so SQLite assigns it and entity.id is ignored; the result is the insert
     * result, or 0 if the insert threw.
     */
    public long addSayHi(SayHiEntity sayhi) {
        long ret = 0;
        ContentValues cv = new ContentValues();
        cv.put(HI_TYPE, sayhi.type);
        cv.put(HI_ID, sayhi.hiId);
        cv.put(HI_CONTENT, sayhi.content);
        cv.put(HI_CRE_TIME, sayhi.createTime);

        try {
            ret = mDb.insert(TABLE_NAME, null, cv);
        } catch (Exception e) {
            Print.e(tag, "addSayHi error: ", e);
        }
        return ret;
    }

    /**
     * Sets the create time on every row whose hi_id equals code and returns the number of rows
     * changed.
     */
    public long modifyCreTime(String code, long crtTime) {
        long ret = 0;
        ContentValues cv = new ContentValues();
        cv.put(HI_CRE_TIME, crtTime);

        final String selection = HI_ID + " = ?";
        String[] selectionArgs = {code};
        ret = mDb.update(TABLE_NAME, cv, selection, selectionArgs);
        return ret;
    }

    /**
     * Returns the sum of the single-row addSayHi results; a null or empty list still clears the
     * table and returns 0.
     */
    public long addSayHi(ArrayList<SayHiEntity> data) {
        long ret = 0;
        delAllContent();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                ret = ret + addSayHi(data.get(i));
            }
        }
        return ret;
    }

    /**
     * Counts matching rows through the cursor's row count; returns 0 when nothing matches or the
     * query fails.
     */
    public long queryCountByType(String type) {
        long ret = 0;
        Cursor c = null;
        final String selection = HI_TYPE + " = ? ";
        String[] selectionArgs = {type};
        try {
            c = mDb.query(TABLE_NAME, null, selection, selectionArgs, null, null, null);
            if (c != null && c.getCount() > 0) {
                ret = c.getCount();
            }
        } catch (Exception e) {
            Print.e(tag, "queryCountByType error: ", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        Print.d(tag, "queryCountByType count=" + ret);
        return ret;
    }

    /**
     * Plain row holder filled by querySayHiByType; toString feeds its debug log.
     */
    public static class SayHiEntity {
        public long id;
        public String type;
        public String hiId;
        public String content;
        public long createTime;

        @Override
        public String toString() {
            return "SayHiEntity [" +
                    "id:" + id +
                    ", type:" + type +
                    ", hiId:" + hiId +
                    ", content:" + content +
                    ", createTime:" + createTime +
                    "]";
        }
    }

}
