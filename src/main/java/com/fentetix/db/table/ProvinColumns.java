/*
 * Names the provin table, keyed by p_code, with its create and drop statements, its column indexes
 * and an ascending p_code order.
 */
package com.fentetix.db.table;

import android.provider.BaseColumns;

/**
 * 地区省表
 */
public interface ProvinColumns extends BaseColumns {

    /**
     * The table has no _id column, so p_code is at position 0 and p_name at 1.
     */
    public static final int INDEX_P_CODE = 0;
    public static final int INDEX_P_NAME = 1;

    /** Default "ORDER BY" clause. */
    public static final String ORDER_P_CODE_ASC = ProvinColumns.P_CODE + " ASC ";

    public static final String TABLE_NAME = "provin";

    public static final String P_CODE = "p_code";
    public static final String P_NAME = "p_name";

    /**
     *  表删除语句
     */
    public static final String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME);
    /**
     * 表创建语句
     */
    public static final String SQL_TABLE_CREATE =
    "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + P_CODE + " TEXT PRIMARY KEY,"
            + P_NAME + " TEXT NOT NULL"
    + ");";

}
