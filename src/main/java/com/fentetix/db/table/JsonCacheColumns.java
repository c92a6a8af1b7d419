/*
 * Names the json_cache table, which stores a JSON text per gender, user id, optional object user
 * id and task key, with a last_time. Column indexes follow the create statement, and no default
 * order is defined.
 */
package com.fentetix.db.table;

import android.provider.BaseColumns;

/**
 * JSON缓存表
 */

public interface JsonCacheColumns extends BaseColumns {

    /**
     * Positions 0 to 6 match SQL_TABLE_CREATE and hold only for full-column queries.
     */
    public static final int INDEX_ID = 0;
    public static final int INDEX_GENDER = 1;
    public static final int INDEX_USER_ID = 2;
    public static final int INDEX_OBJ_USER_ID = 3;
    public static final int INDEX_TASK_KEY = 4;
    public static final int INDEX_JSON = 5;
    public static final int INDEX_LAST_TIME = 6;

    public static final String TABLE_NAME = "json_cache";

    public static final String GENDER = "gender";
    public static final String USER_ID = "user_id";
    public static final String OBJ_USER_ID = "obj_user_id";
    /**
     * task_key is declared INTEGER NOT NULL even though the constant is a string name.
     */
    public static final String TASK_KEY = "task_key";
    public static final String JSON = "json";
    /**
     * obj_user_id is the only nullable column; all others must be supplied on insert.
     */
    public static final String LAST_TIME = "last_time";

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
            + GENDER + " TEXT NOT NULL,"
            + USER_ID + " TEXT NOT NULL,"
            + OBJ_USER_ID + " TEXT,"
            + TASK_KEY + " INTEGER NOT NULL,"
            + JSON + " TEXT NOT NULL,"
            + LAST_TIME + " INTEGER NOT NULL"
    + ");";

}
