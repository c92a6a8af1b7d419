/*
 * Caches JSON strings in the json_cache SQLite table keyed by task key and user id, through one
 * shared instance holding the database handle from FenteTixDb. addCache replaces any row for the
 * same task key and user and stamps it with the current time and the logged-in account's gender.
 * findCache and findCacheFromTaskKey read the JSON back, and deleteGarbageCache drops rows older
 * than a cutoff.
 */
package com.fentetix.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fentetix.db.FenteTixDb;
import com.fentetix.db.table.JsonCacheColumns;
import com.fentetix.system.FenteTix;
import com.fentetix.utility.Print;

import java.util.Calendar;
import java.util.Date;

/**
 * 本地用户缓存数据
 * 
 */
public class JsonCacheDao implements JsonCacheColumns{

    private static final String TAG = "JsonCacheDao";
    
    private SQLiteDatabase mDb;
    private static JsonCacheDao mDao;
    private JsonCacheDao()
    {
        mDb = FenteTixDb.getInstance().getSqlDateBase();
        if(mDb == null){
            Print.e(TAG, "init SQLiteDatabase failed", null);
        }
    }
    
    public static final JsonCacheDao getInstance(){
        if(mDao == null){
            mDao = new JsonCacheDao();
        }
        return mDao;
    }
    
    /**
     * 通过，task_key查找缓存
     * @return
     */
    public String findCacheFromTaskKey(int taskKey){
        // Matches on task key alone, so any user's row may be returned; only the first row's value
        // at column position 5 is read, and null means no row or a query error.
        Cursor c = null;
        String result = null;
        String selection = "task_key=?";
        String[] selectionArgs = { String.valueOf(taskKey) };

        try {
            c = mDb.query("json_cache", null, selection, selectionArgs,
                    null, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                result = c.getString(5);
            }
        } catch (Exception e) {
            Print.d(TAG, "findCacheFromTaskKey error;", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }
    
    /**
     * 根据task_key和user_id删除指定缓存
     * @param taskKey
     * @param userId
     * @return
     */
    public long deleteCache(int taskKey, String userId){
        String selection = "task_key = ? and user_id = ?";
        String[] selectionArgs = { String.valueOf(taskKey), userId };
        return mDb.delete("json_cache", selection, selectionArgs);
    }
    
    /**
     * Returns the new row id, 0 when taskKey is not positive or json or userId is empty, and -1 if
     * SQLite's insert fails. Deleting first keeps at most one row per task key and user among rows
     * written here.
     */
    public long addCache(int taskKey, String userId, String json){
        
        long rowId = 0;
        if(taskKey > 0 && !TextUtils.isEmpty(json) && !TextUtils.isEmpty(userId)){
            
            deleteCache(taskKey, userId);
            
            ContentValues cv = new ContentValues();
            // Gender comes from the current login account, not from userId, so
            // FenteTix.loginAccount must be set.
            cv.put("gender", String.valueOf(FenteTix.loginAccount.getGender()));
            cv.put("user_id", userId);
            cv.put("task_key", taskKey);
            cv.put("json", json);
            // Milliseconds since the epoch, the value deleteGarbageCache compares against.
            cv.put("last_time", new Date().getTime());
            rowId = mDb.insert("json_cache", null, cv);
        }
        
        return rowId;
        
    }
    
    /**
     * 通过user_id，task_key查找缓存
     * @return
     */
    public String findCache(int taskKey, String userId){
        Cursor c = null;
        String result = null;
        String selection = "task_key =? and user_id = ?";
        String[] selectionArgs = { String.valueOf(taskKey), userId };

        try {
            c = mDb.query("json_cache", null, selection, selectionArgs,
                    null, null, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                result = c.getString(5);
            }
        } catch (Exception e) {
            Print.d(TAG, "findCacheFromTaskKey error;", e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return result;
    }
    
    /**
     * 清除10天前所有缓存
     */
    public void deleteGarbageCache(){
        Calendar now = Calendar.getInstance();
        // The cutoff is ten calendar days before now: a row written eleven days ago is deleted,
        // one written nine days ago is kept.
        now.add(Calendar.DATE, -10);
        deleteGarbageCache(now.getTimeInMillis());
    }
    
    /**
     * 清除过时所有缓存
     * @param idleTime 当前时间，用于清除过期小于当前时间的所有缓存
     */
    public long deleteGarbageCache(long idleTime) {
        // Only strictly older rows are removed; a row whose last_time equals idleTime stays.
        // Returns the number of rows deleted.
        String whereClause = "last_time < ?";
        String[] whereArgs = { String.valueOf(idleTime) };
        return mDb.delete("json_cache", whereClause, whereArgs);
    }
}
