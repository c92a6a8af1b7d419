/*
 * Names the say_hi table, its columns, its create and drop statements, and the row indexes and
 * order that SayHiDao uses when reading it.
 */
package com.fentetix.db.table;

import android.provider.BaseColumns;

/**
 * 数据库sayhi表
 */
public interface SayHiColumns extends BaseColumns {

    /**
     * SayHiDao reads rows by these positions after a full-column query, so they must match
     * SQL_TABLE_CREATE.
     */
    public static final int INDEX_ID = 0;
    public static final int INDEX_HI_TYPE = 1;
    public static final int INDEX_HI_CODE = 2;
    public static final int INDEX_HI_CONTENT = 3;
    public static final int INDEX_HI_CRE_TIME = 4;

    /**
     * A fixed hi_type value, compared as text.
     */
    public static final String HI_TYPE_TEXT = "100";

    /**
     * Despite the name, this puts the largest hi_cre_times first and breaks ties by ascending _id.
     */
    public static final String ORDER_ASC = SayHiColumns.HI_CRE_TIME + " DESC , " + _ID + " ASC ";

    public static final String TABLE_NAME = "say_hi";

    public static final String HI_TYPE = "hi_type";
    public static final String HI_ID = "hi_id";
    public static final String HI_CONTENT = "hi_content";
    /**
     * Every column except _id is NOT NULL, so inserts must supply all four values.
     */
    public static final String HI_CRE_TIME = "hi_cre_times";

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
            + HI_TYPE + " TEXT NOT NULL,"
            + HI_ID + " TEXT NOT NULL,"
            + HI_CONTENT + " TEXT NOT NULL,"
            + HI_CRE_TIME + " INTEGER NOT NULL"
    + ");";

}
