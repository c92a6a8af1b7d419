/*
 * Application-wide SQLite helper, created once from FenteTix.appContext, that creates seven tables
 * on first open and keeps one writable connection. onUpgrade drops every table and recreates it,
 * so raising DB_VERSION discards all stored rows.
 */
package com.fentetix.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fentetix.db.table.AccountColumns;
import com.fentetix.db.table.CityColumns;
import com.fentetix.db.table.DataDictionaryColumns;
import com.fentetix.db.table.JsonCacheColumns;
import com.fentetix.db.table.ProvinColumns;
import com.fentetix.db.table.QuickReplayColumns;
import com.fentetix.db.table.SayHiColumns;
import com.fentetix.system.FenteTix;

/**
 * 应用的数据库，db/table下的各表
 */
public class FenteTixDb extends SQLiteOpenHelper {

	private static final String DB_NAME = "fentetix.db";
	private static final int DB_VERSION = 1;

	private static FenteTixDb mInstance;
	private SQLiteDatabase mDb;

	private FenteTixDb(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized FenteTixDb getInstance() {
		if (mInstance == null) {
			mInstance = new FenteTixDb(FenteTix.appContext);
		}
		return mInstance;
	}

	public synchronized SQLiteDatabase getSqlDateBase() {
		// Reuses the cached connection and opens a new writable one only when none exists or the
		// cached one was closed.
		if (mDb == null || !mDb.isOpen()) {
			mDb = getWritableDatabase();
		}
		return mDb;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet.
		db.execSQL(AccountColumns.SQL_TABLE_CREATE);
		db.execSQL(CityColumns.SQL_TABLE_CREATE);
		db.execSQL(ProvinColumns.SQL_TABLE_CREATE);
		db.execSQL(DataDictionaryColumns.SQL_TABLE_CREATE);
		db.execSQL(JsonCacheColumns.SQL_TABLE_CREATE);
		db.execSQL(QuickReplayColumns.SQL_TABLE_CREATE);
		db.execSQL(SayHiColumns.SQL_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Tables are dropped, not migrated; onCreate then rebuilds them empty.
		db.execSQL(AccountColumns.SQL_TABLE_DROP);
		db.execSQL(CityColumns.SQL_TABLE_DROP);
		db.execSQL(ProvinColumns.SQL_TABLE_DROP);
		db.execSQL(DataDictionaryColumns.SQL_TABLE_DROP);
		db.execSQL(JsonCacheColumns.SQL_TABLE_DROP);
		db.execSQL(QuickReplayColumns.SQL_TABLE_DROP);
		db.execSQL(SayHiColumns.SQL_TABLE_DROP);
		onCreate(db);
	}
}
