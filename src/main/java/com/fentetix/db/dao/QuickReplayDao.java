/*
 * Stores and lists short quick-reply texts in the quick_replay SQLite table through one shared
 * instance holding the database handle from FenteTixDb. Each row belongs either to a user id or to
 * the literal user id SERVER, which marks entries loaded from an EmailTemplateBean, and each row
 * carries a gender that both queries filter on. Inserts, queries and deletes catch and log errors
 * and return 0 or an empty list instead of throwing.
 */
package com.fentetix.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.fentetix.db.FenteTixDb;
import com.fentetix.db.table.QuickReplayColumns;
import com.fentetix.task.bean.EmailTemplateBean;
import com.fentetix.utility.Print;

import java.util.ArrayList;
import java.util.List;

public class QuickReplayDao implements QuickReplayColumns{

	/**
	 * Plain holder for one row as read by queryQuickReplay; id is the row's _id.
	 */
	public static class QuickReplay{
		public long id;
		public String content;
		public String userId;
		public int gender;
		
		@Override
		public String toString() {
			return "QuickReplay [content:" + content + ", id:" + id + ", userId:" + userId + ", gender:" + gender + "]";
		}
	}
	
	private static final String TAG = "QuickReplayDao";
	
	private SQLiteDatabase mDb;
    private static QuickReplayDao mQuickReplayDao;
	private QuickReplayDao(){
		mDb = FenteTixDb.getInstance().getSqlDateBase();
        if(mDb == null){
            Print.e(TAG, "init SQLiteDatabase failed", null);
        }
	}
	
    public static final QuickReplayDao getInstance(){
        if(mQuickReplayDao == null){
        	mQuickReplayDao = new QuickReplayDao();
        }
        return mQuickReplayDao;
    }
    
    /**
     * Returns the row id from insert, -1 when SQLite reports a failed insert, and 0 if an
     * exception is thrown first. The current time in milliseconds is stored with the row.
     */
    public long addQuickReplay(String content, String userId, int gender){
    	long count = 0;
    	try {
			ContentValues cv = new ContentValues();
			cv.put("qr_content", content);
			cv.put("qr_timestamp", System.currentTimeMillis());
			cv.put("user_id", userId);
			cv.put("gender", gender);
			count = mDb.insert("quick_replay", null, cv);
		} catch (Exception e) {
			Print.e(TAG, "insert quick replay error: ", e);
		}
    	
    	return count;
    }
    
    public long addQuickReplayServer(String content, int genter){
    	return addQuickReplay(content, "SERVER", genter);
    }
    
    
    /**
     * Adds one SERVER row per data item with non-empty content and returns how many were
     * submitted, not how many were inserted; null items and blank content are skipped. Example:
     * contents "a", "", "b" give two inserts and return 2, and a null getData gives 0.
     */
    public long addQuickReplayServer(EmailTemplateBean bean, int gender) {
        
        long count = 0;
        int size = 0;
        if (bean.getData() != null) {
            size = bean.getData().size();
            
            for (int i = 0; i < size; i++) {
                if (bean.getData().get(i) != null
                        && !TextUtils.isEmpty(bean.getData().get(i).getContent())) {
                    addQuickReplayServer(bean.getData().get(i).getContent(), gender);
                    count++;
                }
            }
        }

        return count;
    }
    
    /**
     * 查找快捷回复
     * @param userId
     * @param gender
     * @return
     */
    public List<QuickReplay> queryQuickReplay(String userId, int gender, boolean isContainsServer){
    	
    	Cursor cursor = null;
    	List<QuickReplay> list = new ArrayList<QuickReplay>();
    	String selection;
        String[] selectionArgs;
        // With isContainsServer, the user's own rows and the SERVER rows for that gender are
        // returned together.
        if (isContainsServer) {
            selection = "gender = ? and (user_id = ? or user_id = ? )";
            selectionArgs = new String[] { String.valueOf(gender), userId,
                    "SERVER"
                    };
        } else {
            selection = "gender = ? and user_id = ?";
            selectionArgs = new String[] { String.valueOf(gender), userId };
        }

    	
    	try {
			
    		// Sorted by user_id ascending, then newest _id first within each user, so a user's
    		// entries and the SERVER entries form separate blocks.
    		cursor = mDb.query("quick_replay", null, selection, selectionArgs, null, null, "user_id,_id DESC ");
    		if(cursor != null && cursor.getCount() > 0){
    			
    			cursor.moveToFirst();
    			
    			QuickReplay qr;
    			while(cursor.isAfterLast() == false){
    				
    				qr = new QuickReplay();
    				// Columns are read by position (0, 1, 3, 4), so this depends on the table's
    				// column order.
    				qr.content = cursor.getString(1);
    				qr.id = cursor.getLong(0);
    				qr.gender = cursor.getInt(4);
    				qr.userId = cursor.getString(3);
    				list.add(qr);
    				cursor.moveToNext();
    			}
    		}
		} catch (Exception e) {
			Print.e(TAG, "query quick replay error: ", e);
			
		} finally{
			if(cursor != null){
				cursor.close();
			}
		}
    	
    	Print.d(TAG, "queryQuickReplay list=" + list);
    	
    	return list;
    }
    
    /**
     * 查询快捷回复的数量
     * @param userId
     * @param gender
     * @return
     */
    public int queryQuickReplayCount(String userId, int gender){
    	Cursor cursor = null;
    	int count = 0;
    	String selection = "user_id = ? and gender = ?";
    	// Argument order matches the placeholders: user id first, then gender.
    	String[] selectionArgs = {userId, String.valueOf(gender)};
    	try {
			
    		cursor = mDb.query("quick_replay", null, selection, selectionArgs, null, null, null);
    		if(cursor != null){
    			count = cursor.getCount();
    		}
		} catch (Exception e) {
			Print.e(TAG, "query quick replay count error: ", e);
			
		} finally{
			if(cursor != null){
				cursor.close();
			}
		}
    	
    	Print.d(TAG, "queryQuickReplayCount count=" + count);
    	
    	return count;
    }
    
    public int queryQuickReplayServerCount(int gender){
    	return queryQuickReplayCount("SERVER", gender);
    }
    
    /**
     * Deletes one row by its _id regardless of owner or gender; returns the rows removed, 0 when
     * none matched or on error.
     */
    public int delQuickReplay(long id){
    	int count = 0;
    	String whereClause = "_id = ?";
    	String[] whereArgs = {String.valueOf(id)};
    	try {
			count = mDb.delete("quick_replay", whereClause, whereArgs);
		} catch (Exception e) {
			Print.e(TAG, "delQuickReplay error: ", e);
		}
    	
    	Print.d(TAG, "delQuickReplay count=" + count);
    	
    	return count;
    }
    
    /**
     * Removes every SERVER row for that gender and leaves user-owned rows untouched.
     */
    public int delQuickReplayServer(int gender){
    	int count = 0;
    	String whereClause = "user_id = ? and gender = ?";
    	String[] whereArgs = {"SERVER", String.valueOf(gender)};
    	try {
    		count = mDb.delete("quick_replay", whereClause, whereArgs);
		} catch (Exception e) {
			Print.e(TAG, "delQuickReplayServer error: ", e);
		}
    	
    	Print.d(TAG, "delQuickReplay count=" + count);
    	
    	return count;
    }
}
