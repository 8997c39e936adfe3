/*
 * Keeps an SQLite index mapping each downloaded URL to its cached file path and the time the entry
 * was first stored. getUrlInfo looks a URL up and both writers start with it: addCacheFile updates
 * the path of an existing row or inserts a new one stamped with the current time. removeCacheFile
 * deletes the row and returns its path so the caller can remove the file itself.
 */
package com.zalvono.gerendai.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.format.DateFormat;

import java.sql.Timestamp;

public class CacheFilesDatabase extends SQLiteOpenHelper{

	static final String TABLE_NAME = "file_indexes";
	/**
	 * HH is the 24-hour field, the form Timestamp.valueOf reads back.
	 */
	static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	public CacheFilesDatabase(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//id int 
		//url string
		//path string
		//lastAccessTime DATETIME
		db.execSQL("create table if not exists " + TABLE_NAME + "(id integer primary key,"
				+ "url varchar,path varchar,lastAccessTime DATETIME)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Returns null both when the URL has no entry and when the delete removes no row; otherwise
	 * returns the cached path.
	 */
	public String removeCacheFile(String url){
		CacheInfo cacheInfo = getUrlInfo(url);
		if(cacheInfo == null){
			return null;
		}
		
		SQLiteDatabase db = getWritableDatabase();
		String[] whereArg = {cacheInfo.id};
		int c = db.delete(TABLE_NAME, "id = ?", whereArg);
		if(c == 0){
			return null;
		}else{
			return cacheInfo.cachePath;
		}
	}
	
	public boolean addCacheFile(String url,String path){
		boolean bSuccess = true;
		
		CacheInfo cacheInfo = getUrlInfo(url);
		
		SQLiteDatabase db = getWritableDatabase();
		//update
		//insert cache info
		ContentValues contentValues = new ContentValues();
		// An existing entry only has its path replaced and keeps its original lastAccessTime;
		// because of this update-or-insert, writes through this method add one row per URL.
		if(cacheInfo != null){
			String[] whereArg = {cacheInfo.id};
			contentValues.put("path", path);
			int c = db.update(TABLE_NAME, contentValues, "id = ?", whereArg);
			bSuccess = c > 0;
		}else{
			contentValues.put("url", url);
			contentValues.put("path", path);
			CharSequence cs = DateFormat.format(TIME_FORMAT, System.currentTimeMillis());
			contentValues.put("lastAccessTime", cs.toString());
			long rowId = db.insert(TABLE_NAME, null, contentValues);
			// insert returns -1 on failure, so any non-negative row id counts as success.
			bSuccess = rowId >= 0;
		}
		return bSuccess;
	}
	
	public CacheInfo getUrlInfo(String url){
		SQLiteDatabase db = getReadableDatabase();
		String[] columns = {"id","url","path","lastAccessTime"};
		String[] whereArg = {url};
		Cursor cs = db.query(TABLE_NAME, columns, "url = ?", whereArg, null, null, null);
		CacheInfo tmp = null;
		if(cs != null){
			// If several rows match, only the first one the query returns is read.
			if(cs.getCount() > 0){
				cs.moveToFirst();
				tmp = new CacheInfo();
				tmp.id = cs.getString(0);
				tmp.url = cs.getString(1);
				tmp.cachePath = cs.getString(2);
				// Parses the stored text back, relying on addCacheFile having written it in
				// TIME_FORMAT.
				tmp.lastAccessTime = Timestamp.valueOf(cs.getString(3));
			}
			cs.close();
		}
		return tmp;
	}
	
	/**
	 * Inner class, so each instance belongs to a CacheFilesDatabase; getUrlInfo fills it from one
	 * row, with the id kept as a string.
	 */
	public class CacheInfo{
		public String id;
		public String url;
		public String cachePath;
		public Timestamp lastAccessTime;
	}
}
