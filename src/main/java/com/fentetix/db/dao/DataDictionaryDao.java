/*
 * Reads and rebuilds a category/key/value dictionary stored in the data_dictionary SQLite table,
 * through one shared instance that holds the database handle from FenteTixDb.
 * initLocalDataDictionary empties the table and parses data_dictionary.json from the app assets
 * with Gson. It then inserts every entry inside one transaction and records the file's version in
 * SPTool under local_data_dictionary_version; clearDataDictionary resets that stored version to 0.
 * The lookup methods filter by category and turn rows into a sorted map, an entry list, an
 * existence flag or a row count, and checkDataIntegrity uses the counts to confirm that nine fixed
 * categories are populated. Query errors are logged and give empty results instead of propagating.
 */
package com.fentetix.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.fentetix.db.FenteTixDb;
import com.fentetix.db.table.DataDictionaryColumns;
import com.fentetix.system.FenteTix;
import com.fentetix.task.bean.DataDictionaryBean;
import com.fentetix.utility.Print;
import com.fentetix.utility.SPTool;
import com.fentetix.utility.StreamTool;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 数据字典数据库操作类
 * 
 */
public class DataDictionaryDao implements DataDictionaryColumns{

    private static final String TAG = "DataDictionaryDao";
    
    /**
     * Handle taken once in the constructor; if it is null only an error is logged, so later calls
     * that use it fail inside their try blocks or, for methods without one such as
     * clearDataDictionary, throw to the caller.
     */
    private SQLiteDatabase mDb;
    private static DataDictionaryDao mDao;
    private DataDictionaryDao()
    {
        mDb = FenteTixDb.getInstance().getSqlDateBase();
        if(mDb == null){
            Print.e(TAG, "init SQLiteDatabase failed", null);
        }
    }
    
    /**
     * Lazily creates the single instance on first call; every caller then shares the same database
     * handle.
     */
    public static final DataDictionaryDao getInstance(){
        if(mDao == null){
            mDao = new DataDictionaryDao();
        }
        return mDao;
    }
    
    /**
     * 获取数据字典资料
     * @param category
     * @return
     */
    public TreeMap<String, String> getMapDataDictionary(String category){
        
        // Returned even when category is empty or the query fails, so callers always get a map,
        // possibly empty.
        TreeMap<String, String> categoryValues = new TreeMap<String, String>();
        if(!TextUtils.isEmpty(category))
        {
            
            String selection = "category = ?";
  
            String[] selectionArgs = { category };

            Cursor cursor = null;
            try {
                // A null projection returns all columns, and values are then read by position 1
                // and 2, so this depends on the table's column order.
                cursor = mDb.query("data_dictionary", null, selection, selectionArgs,
                        null, null, "key ASC ");
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (cursor.isAfterLast() == false) {
                        try {
                            String key = cursor.getString(1);
                            String value = cursor.getString(2);
                            if(key != null){
                                // The TreeMap re-sorts keys as strings, so the SQL ordering is
                                // lost: keys "2" and "10" come out as "10", "2". A duplicate key
                                // overwrites the earlier value, and rows with a null key are
                                // skipped.
                                categoryValues.put(key, value);
                            }
                        } catch (Exception e) {
                            Print.e(TAG, "getDataDictionary eoror category2=" + category, e);
                        }
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                Print.e(TAG, "getDataDictionary eoror category=" + category, e);
            } finally {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            
        }
        
       
        return categoryValues;
        
    }
    
    /**
     * 获取数据字典资料
     * @param category
     * @return， key=-1 (请选择) 不加入到list中
     */
    public ArrayList<DataDictionaryBean.Entry> getListDataDictionary(String category){

        ArrayList<DataDictionaryBean.Entry> categoryValues = new ArrayList<DataDictionaryBean.Entry>();
        if(!TextUtils.isEmpty(category))
        {
            
            String selection = "category = ?";
  
            String[] selectionArgs = { category };

            Cursor cursor = null;
            try {
                // Unlike the map variant, the list keeps the SQL ordering on key.
                cursor = mDb.query("data_dictionary", null, selection, selectionArgs,
                        null, null, "key ASC ");
                if (cursor != null && cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (cursor.isAfterLast() == false) {
                        try {
                            // Keys are read as numbers here, and the key -1 is left out as the
                            // method's contract states.
                            long key = cursor.getLong(1);
                            String value = cursor.getString(2);
                            if(key != -1){
                                DataDictionaryBean.Entry entry = new DataDictionaryBean.Entry();
                                entry.setKey(key);
                                entry.setValue(value);
                                categoryValues.add(entry);
                            }
                        } catch (Exception e) {
                            Print.e(TAG, "getListDataDictionary eoror category2=" + category, e);
                        }
                        cursor.moveToNext();
                    }
                }
            } catch (Exception e) {
                Print.e(TAG, "getListDataDictionary eoror category=" + category, e);
            } finally {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            
        }
        
        
       
        return categoryValues;
        
    }
    
    
    /**
     * Reports whether at least one row matches both category and key; an empty argument or a query
     * error gives false.
     */
    public boolean verifyDataDictionaryKey(String category, String key){

        boolean isExit = false;
        if(!TextUtils.isEmpty(category) && !TextUtils.isEmpty(key))
        {
            
            String selection = "category = ? and key = ?";
  
            String[] selectionArgs = { category, key };

            Cursor cursor = null;
            try {
                cursor = mDb.query("data_dictionary", null, selection, selectionArgs,
                        null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    isExit = true;
                }
            } catch (Exception e) {
                Print.e(TAG, "verifyDataDictionaryKey eoror category=" + category + ", key=" + key, e);
            } finally {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            
        }
        
        return isExit;
        
    }
    
    /**
     * 查看数据字典版本号
     * @return
     */
    public int getLocalDataDictionaryVersion() {
        // Version written by initLocalDataDictionary; 0 when it was never set or after
        // clearDataDictionaryVersion.
        return SPTool.getInt("local_data_dictionary_version", 0);
    }
    
    /**
     * 使用assets里面的数据字典
     * @return
     */
    public boolean initLocalDataDictionary() {
        Print.d(TAG, "initLocalDataDictionary()");
        boolean isDone = false;
        //删除数据字典
        clearDataDictionary();
        InputStream in = null;
        boolean inTransaction = false;
        
        try {
            in = FenteTix.appContext.getResources().getAssets().open("data_dictionary.json");
            String jsonStr = StreamTool.convertStreamToString(in);
            Gson gson = new Gson();
            DataDictionaryBean mBean = gson.fromJson(jsonStr, DataDictionaryBean.class);
            
            int version = mBean.getVersion();

            // All inserts share one transaction so the import commits in a single step;
            // inTransaction makes the finally block call endTransaction only after
            // beginTransaction succeeded.
            mDb.beginTransaction();
            inTransaction = true;

            ContentValues cv = null;
            if (mBean.getData() != null && mBean.getData().size() > 0) {
                Set<Map.Entry<String,ArrayList<DataDictionaryBean.Entry>>> entrys = mBean.getData().entrySet();
                for(Map.Entry<String,ArrayList<DataDictionaryBean.Entry>> entry:entrys){
                    if(!TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null){
                        ArrayList<DataDictionaryBean.Entry> values= entry.getValue();
                        for(DataDictionaryBean.Entry dataItem:values){
                            // Each item becomes one row under its category name; an insert that
                            // throws is logged and skipped without aborting the transaction.
                            cv = new ContentValues();
                            cv.put("category", entry.getKey());
                            cv.put("key", Long.valueOf(dataItem.getKey()));
                            cv.put("value", dataItem.getValue());
                            try {
                                mDb.insert("data_dictionary", null, cv);
                            } catch (Exception e) {
                                Print.d(TAG, "add data dictionary error:", e);
                            }
                        }
                    }
                }
                
                // Commit and version update happen only when the asset has data; an empty data map
                // ends the transaction without marking it successful and leaves the version at 0,
                // yet isDone still becomes true.
                mDb.setTransactionSuccessful();
                
                SPTool.put("local_data_dictionary_version", version);
                
            }
            
            isDone = true;
            
            Print.d(TAG, "initLocalDataDictionary() success");
            
        } catch (Exception e) {
            Print.e(TAG, "initLocalDataDictionary() error", e);
        } finally
        {
            // Closing the stream and ending the transaction here releases both on every path; if
            // setTransactionSuccessful did not run, endTransaction rolls the inserts back.
            StreamTool.closeInputStream(in);
            if (inTransaction) {
                mDb.endTransaction();
            }
        }
        return isDone;
    }
    
    /**
     * 删除数据字典
     */
    public void clearDataDictionary() {
        // A null where clause deletes every row in every category, and the stored version is then
        // reset to 0.
        mDb.delete("data_dictionary", null, null);
        clearDataDictionaryVersion();
    }
    
    /**
     * 清除数据字段版本号
     */
    public void clearDataDictionaryVersion() {
        int version = 0;
        SPTool.put("local_data_dictionary_version", version);
    }
    
    /**
     * 获取元数量
     * @param category
     * @return
     */
    public int getCount(String category){

        // Counts every matching row; the query fetches full sorted rows only to read getCount. An
        // empty category or a query error gives 0.
        Cursor cursor = null;
        int count = 0;
        if(!TextUtils.isEmpty(category))
        {
            
            String selection = "category = ?";
  
            String[] selectionArgs = { category };

            try {
                cursor = mDb.query("data_dictionary", null, selection, selectionArgs,
                        null, null, "key ASC ");
                if (cursor != null){
                    count = cursor.getCount();
                }
            } catch (Exception e) {
                Print.e(TAG, "getCount eoror category=" + category, e);
            } finally {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            
        }
        
        
       
        return count;
    }
    
    public boolean checkDataIntegrity(){
        
        
        // Checks nine categories in a fixed order and stops at the first one with no rows, so
        // result is true only when all nine have at least one row. Example: if salary has zero
        // rows, nation and every later category are never queried and false is returned.
        long start = System.currentTimeMillis();
        boolean result = false;
        int count = 0;
        count = getCount("education");
        if(count > 0){
            count = getCount("marriage");
            if(count > 0){
                count = getCount("salary");
                if(count > 0){
                    count = getCount("nation");
                    if(count > 0){
                        count = getCount("occupation");
                        if(count > 0){
                            count = getCount("bloodType");
                            if(count > 0){
                                count = getCount("house");
                                if(count > 0){
                                    count = getCount("car");
                                    if(count > 0){
                                        count = getCount("children");
                                        if(count > 0){
                                            result = true;
                                            // Elapsed time is printed to standard output only on
                                            // success.
                                            System.out.println("-->checkend duration=" + (System.currentTimeMillis() - start));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        
        return result;
    }

}
