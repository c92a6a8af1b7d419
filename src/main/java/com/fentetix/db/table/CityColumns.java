/*
 * Names the city table, keyed by c_code, with its create and drop statements, its column indexes
 * and an ascending c_code order.
 */
package com.fentetix.db.table;

import android.provider.BaseColumns;

/**
 * 市表
 */
public interface CityColumns extends BaseColumns {

    /**
     * The table has no _id column, so c_code sits at position 0.
     */
    public static final int INDEX_c_CODE = 0;
    public static final int INDEX_c_NAME = 1;

    /** Default "ORDER BY" clause. */
    public static final String ORDER_C_CODE_ASC = CityColumns.C_CODE + " ASC ";

    public static final String TABLE_NAME = "city";

    /**
     * As the primary key, a repeated c_code is rejected on insert.
     */
    public static final String C_CODE = "c_code";
    public static final String C_NAME = "c_name";

    /**
     *  表删除语句
     */
    public static final String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME);
    /**
     * 表创建语句
     */
    public static final String SQL_TABLE_CREATE =
    "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + C_CODE + " TEXT PRIMARY KEY,"
            + C_NAME + " TEXT NOT NULL"
    + ");";

}
