/*
 * Stores per-MAC access decisions and a single AP name in a SQLite database under the app's files
 * directory. The constructor opens the database and creates both tables, so every other method can
 * assume they exist. insert_Or_Update first asks isAcceptData whether a row exists for the MAC,
 * then updates that row or inserts a new one. The other methods run reads or deletes directly.
 * Cursors returned by the query methods stay open until the caller closes them, and destroy closes
 * the connection itself.
 */
package com.welvelia.terminal.application;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ApSQLiteDatabaseHelper {
	private static final String DB_NAME = "welvelia_ap.db";
	private static final String TB_NAME = "tb_welvelia_ap";
	private static final String TB_AP_NAME = "tb_welvelia_ap_name";
	// 公共下载目录路径
	private static final String SDCARD_PATH = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
	private SQLiteDatabase dbConn;
	private static final String TAG = "ApSQLiteDatabaseHelper";
	public ApSQLiteDatabaseHelper(Context context) {
		String databasePath = context.getFilesDir().getAbsolutePath();
		String dbPath = databasePath + File.separator + DB_NAME;
		// openOrCreateDatabase with a full path creates the file on first use. The create-table
		// statements use if not exists, so building the helper again keeps the existing rows.
		dbConn = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		dbConn.execSQL("create table  if not exists " + TB_NAME
				+ "(_id integer primary key autoincrement , mac text,accept integer,time text)");
		dbConn.execSQL("create table  if not exists " + TB_AP_NAME
				+ "(_id integer primary key autoincrement , welvelia_ap_name text,time text)");
	}

	
	/**
	 * 
	 * @param sql
	 *            查询字符串
	 * @param args
	 *            字符数组，填充？
	 * @return Cursor 返回查询记录
	 */
	public Cursor selectCursor(String sql, String[] args) {
		return dbConn.rawQuery(sql, args);
	}

	/**
	 * 
	 * @param strMac
	 *            查询用户是否可以接入
	 * @return 0 禁止接入 1 可以接入 2未授权
	 */
	public int isAcceptData(String strMac) {
		String sql = "select * from " + TB_NAME + " where mac = ?";
		Cursor cursor = dbConn.rawQuery(sql, new String[] { String.valueOf(strMac) });
		// 2 is the result when no row matches; otherwise the first matching row's accept column is
		// returned as stored.
		int acceptState = 2;
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			acceptState = cursor.getInt(cursor.getColumnIndex("accept"));
		}
		if (cursor != null)
			cursor.close();

		return acceptState;
	}

	public void insert_Or_Update(String strMac, int isAccept) {

		
		  SimpleDateFormat sm = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss" );  
		  String strTime=sm.format(new Date() );
		  
		int acceptState = isAcceptData(strMac);

		ContentValues values = new ContentValues();

		// Any state other than 2 means a row exists, so only accept and time change and the MAC
		// key is kept; otherwise a new row with all three columns is added.
		if (acceptState != 2) {
			values.put("accept", isAccept);
			values.put("time", strTime);
			String whereClause = " mac = ? ";
			dbConn.update(TB_NAME, values, whereClause, new String[] { String.valueOf(strMac) });
		} else {
			values.put("mac", strMac);
			values.put("accept", isAccept);
			values.put("time", strTime);
			dbConn.insert(TB_NAME, null, values);
		}

	}

	public void deleteApClient(String mac) {
		String whereClause = " mac = ? ";
		String[] whereArgs = { mac };
		dbConn.delete(TB_NAME, whereClause, whereArgs);
	}

	public boolean execData(String sql, Object[] objects) {
		try {
			dbConn.execSQL(sql, objects);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public void destroy() {
		if (dbConn != null)
			dbConn.close();
	}
	
	public Cursor getAllInfoCursor() {
		
		String sql = "select * from " + TB_NAME;
		return dbConn.rawQuery(sql, null);
	}
	
	public Cursor getCursorByMac(String strMac) {
		
		String sql = "select * from " + TB_NAME + " where mac = ?";
		return dbConn.rawQuery(sql, new String[] { String.valueOf(strMac) });
	}
	
	public Cursor getApName() {
		
		String sql = "select * from " + TB_AP_NAME ;
		return dbConn.rawQuery(sql, null);
	}
	
	
	public void insertApName(ContentValues values) {
		
		// Deleting every row before the insert keeps the AP name table to at most one row, which
		// getApName then returns.
		String sql = "delete from " + TB_AP_NAME ;
		dbConn.execSQL(sql);
		dbConn.insert(TB_AP_NAME, null, values);
		
	}
	
	
	
	
}
