/*
 * Names the account table, its columns, its create and drop statements, and positional indexes for
 * reading rows. The default order puts the most recent last_login first.
 */
package com.fentetix.db.table;

import android.provider.BaseColumns;

/**
 * 账户表
 */
public interface AccountColumns extends BaseColumns {

    /**
     * The indexes follow the column order in SQL_TABLE_CREATE and are valid only for queries that
     * return all columns.
     */
    public static final int INDEX_ID = 0;
    public static final int INDEX_ACCOUNT_ID = 1;
    public static final int INDEX_ACCOUNT_PWD = 2;
    public static final int INDEX_OPEN_ID = 3;
    public static final int INDEX_ONLINE = 4;
    public static final int INDEX_LAST_LOGIN = 5;
    public static final int INDEX_INITAL_PWD = 6;

    /** Default "ORDER BY" clause. */
    public static final String ORDER_LAST_LOGIN_DESC = AccountColumns.LAST_LOGIN + " DESC ";

    /**
     * Each row's _id is an autoincrement primary key; account_id, account_pwd and open_id may be
     * null.
     */
    public static final String TABLE_NAME = "account";

    public static final String ACCOUNT_ID = "account_id";
    public static final String ACCOUNT_PWD = "account_pwd";
    public static final String OPEN_ID = "open_id";
    /**
     * online, last_login and inital_pwd are declared INTEGER NOT NULL, so every insert must supply
     * them.
     */
    public static final String ONLINE = "online";
    public static final String LAST_LOGIN = "last_login";
    public static final String INITAL_PWD = "inital_pwd";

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
            + ACCOUNT_ID + " TEXT, "
            + ACCOUNT_PWD + " TEXT, "
            + OPEN_ID + " TEXT, "
            + ONLINE + " INTEGER NOT NULL, "
            + LAST_LOGIN + " INTEGER NOT NULL, "
            + INITAL_PWD + " INTEGER NOT NULL"
    + ");";

}
