/*
 * Exposes the access table and AP name table of ApSQLiteDatabaseHelper to other apps through a
 * content provider. The selection string is used as a command rather than an SQL clause. onCreate
 * builds the helper, so every other method depends on it having run. Updates of the AP name are
 * mirrored into the terminal nickname held by the configuration provider.
 */
package com.welvelia.terminal.application;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class WelveliaProvider extends ContentProvider {

	private ApSQLiteDatabaseHelper dbHelper = null;
	private static UriMatcher matcher = null;
	private static String AUTHORITY = "com.welvelia.ap.provider";
	private SQLiteDatabase db = null;

	static {
		matcher = new UriMatcher(UriMatcher.NO_MATCH);// 添加匹配的内容
		matcher.addURI(AUTHORITY, "words", 1);
		matcher.addURI(AUTHORITY, "newwords", 2);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {

		// selection carries the MAC to delete, not a where clause; the method always reports 0
		// rows.
		if (selection != null)
			dbHelper.deleteApClient(selection);
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {

		// The accept value is unboxed to int, so values must contain it.
		dbHelper.insert_Or_Update(values.getAsString(ChUnit.WELVELIA_AP_MAC),
				values.getAsInteger(ChUnit.WELVELIA_AP_ACCEPT));
		return null;
	}

	@Override
	public boolean onCreate() {
		dbHelper = new ApSQLiteDatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		// "welvelia_ap_name" returns the AP name table, null returns every access row, and any other
		// string is treated as a MAC.
		if (selection != null &&selection.equals("welvelia_ap_name")){
			return dbHelper.getApName();
		}
		else if (selection == null){
			return dbHelper.getAllInfoCursor();
		} else {
			return dbHelper.getCursorByMac(selection);
		}
	}
	

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		if ("welvelia_ap_name".equals(selection)) {

			// The stored row is replaced first, and then the same name is copied into Config's
			// nickname. The read-modify-write leaves the cloud address unchanged.
			dbHelper.insertApName(values);
			Context context = WelveliaTerminalApplication.getContextObject();
			Config config = ConfigDao.getConfig(context);
			config.setNickName(values.getAsString("welvelia_ap_name"));
			ConfigDao.setConfig(context, config);
		}

		return 0;
	}

	public void insert_Or_Update(String strMac, int isAccept) {
		dbHelper.insert_Or_Update(strMac, isAccept);
	}

}
