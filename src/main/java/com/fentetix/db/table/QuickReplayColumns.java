/*
 * Names the quick_replay table of reply texts with timestamp, user id and gender, plus its create
 * and drop statements. Its default order sorts by user_id ascending, then by _id descending, since
 * DESC applies only to _id.
 */
package com.fentetix.db.table;

import android.provider.BaseColumns;

/**
 * 数据库快速回复表
 */
public interface QuickReplayColumns extends BaseColumns {

    /**
     * The indexes match the column order in SQL_TABLE_CREATE.
     */
    public static final int INDEX_ID = 0;
    public static final int INDEX_QR_CONTENT = 1;
    public static final int INDEX_QR_TIMESTAMP = 2;
    public static final int INDEX_USER_ID = 3;
    public static final int INDEX_GENDER = 4;

    /**
     * A fixed user_id value stored in the user_id column.
     */
    public static final String USER_ID_SERVER = "SERVER";

    /** Default "ORDER BY" clause. */
    public static final String ORDER_DESC = QuickReplayColumns.USER_ID + "," + _ID + " DESC ";

    public static final String TABLE_NAME = "quick_replay";

    public static final String QR_CONTENT = "qr_content";
    public static final String QR_TIMESTAMP = "qr_timestamp";
    /**
     * user_id is declared TEXT NOT NULL, so every row needs one, and gender is stored as an
     * integer.
     */
    public static final String USER_ID = "user_id";
    public static final String GENDER = "gender";
    
    /**
     *  表删除语句
     */
    public static final String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME);
    /**
     * 表创建语句
     */
    public static final String SQL_TABLE_CREATE =
    "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + QR_CONTENT + " TEXT NOT NULL,"
            + QR_TIMESTAMP + " INTEGER NOT NULL,"
            + USER_ID + " TEXT NOT NULL,"
            + GENDER + " INTEGER NOT NULL"
    + ");";

}
