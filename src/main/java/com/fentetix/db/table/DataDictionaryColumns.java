/*
 * Names the data dictionary table, which holds category, key and value text triples, together with
 * its create and drop statements and an ascending key order.
 */
package com.fentetix.db.table;

import android.provider.BaseColumns;

/**
 * 数据字典表
 */
public interface DataDictionaryColumns extends BaseColumns {

    /**
     * There is no _id column, so the indexes start with category at 0.
     */
    public static final int INDEX_CATEGORY = 0;
    public static final int INDEX_KEY = 1;
    public static final int INDEX_VALUE = 2;

    /** Default "ORDER BY" clause. */
    public static final String ORDER_KEY_ASC = DataDictionaryColumns.KEY + " ASC ";

    public static final String TABLE_NAME = "data_dictionary";

    public static final String CATEGORY = "category";
    /**
     * The primary key is the pair (category, key), so one key may appear under several categories
     * but only once in each.
     */
    public static final String KEY = "key";
    public static final String VALUE = "value";

    /**
     *  表删除语句
     */
    public static final String SQL_TABLE_DROP = String.format("DROP TABLE IF EXISTS %s;", TABLE_NAME);
    /**
     * 表创建语句
     */
    public static final String SQL_TABLE_CREATE =
    "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
            + CATEGORY + " TEXT  NOT NULL, "
            + KEY + " TEXT  NOT NULL, "
            + VALUE + " TEXT  NOT NULL, "
            + " PRIMARY KEY (" + CATEGORY + ", " + KEY + ") "
    + ");";

}
