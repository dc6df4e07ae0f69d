/*
 * Serves call-log rows and contact phone rows to the code under test from in-memory SQLite. Tests
 * add calls and contacts through the application's ContentResolver, and the code reads them back
 * through the usual CallLog and Phone URIs. install must run before addCall or addContact, because
 * both insert through the resolver. Each authority gets its own provider instance with its own
 * database, and table picks calls or phones by authority; delete and update change nothing and
 * return 0.
 */
package com.welvelia.mobile.telephone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for tests: the call log and the contacts' phone numbers, served on the
 * authorities "call_log" and "com.android.contacts" from an in-memory SQLite table.
 */
public class HostTelephony extends ContentProvider {

	private SQLiteDatabase db;

	public static void install() {
		// Two instances, one for the call-log authority and one for contacts. Each creates both
		// tables, but only the table its authority selects is ever filled.
		Robolectric.buildContentProvider(HostTelephony.class).create(CallLog.AUTHORITY);
		Robolectric.buildContentProvider(HostTelephony.class).create("com.android.contacts");
	}

	public static void addCall(String number, int type, long date) {
		ContentValues v = new ContentValues();
		v.put(CallLog.Calls.NUMBER, number);
		v.put(CallLog.Calls.TYPE, type);
		v.put(CallLog.Calls.DATE, date);
		// Every call gets a duration of 30; only number, type and date vary.
		v.put(CallLog.Calls.DURATION, 30);
		RuntimeEnvironment.getApplication().getContentResolver().insert(CallLog.Calls.CONTENT_URI, v);
	}

	public static void addContact(String name, String number, String sortKey) {
		ContentValues v = new ContentValues();
		v.put(Phone.DISPLAY_NAME, name);
		v.put(Phone.NUMBER, number);
		v.put(Phone.SORT_KEY_PRIMARY, sortKey);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, v);
	}

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		// The column names match the CallLog.Calls and Phone constants used by addCall and
		// addContact. Phone.NUMBER is data1 and SORT_KEY_PRIMARY is sort_key, so inserted values
		// land in these columns.
		db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, type INTEGER, date INTEGER, duration INTEGER)");
		db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, display_name TEXT, data1 TEXT, sort_key TEXT, contact_id INTEGER)");
		return true;
	}

	private static String table(Uri uri) {
		// Any authority other than the call log, contacts included, maps to phones.
		return CallLog.AUTHORITY.equals(uri.getAuthority()) ? "calls" : "phones";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// The sort order is passed on with " COLLATE LOCALIZED" removed, so a caller asking for a
		// localized sort gets a plain sort on the same column.
		String order = sortOrder == null ? null : sortOrder.replace(" COLLATE LOCALIZED", "");
		return db.query(table(uri), projection, selection, args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = db.insert(table(uri), null, values);
		if ("phones".equals(table(uri))) {
			// Each phone row becomes its own contact: the first row inserted gets _id 1 and
			// contact_id 1, the second 2 and 2.
			db.execSQL("UPDATE phones SET contact_id = _id WHERE _id = ?", new Object[] { id });
		}
		return Uri.withAppendedPath(uri, String.valueOf(id));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
