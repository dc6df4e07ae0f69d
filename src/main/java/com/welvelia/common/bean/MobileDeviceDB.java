/*
 * Keeps MobileDevice records in the MobileClient table of MobileClient.db, which is opened and
 * created in the constructor and released by close(). Every lookup goes through findMobileClient,
 * which maps rows to MobileDevice objects and stores the two flags as 0/1 integers. Phone number
 * acts as the key only by convention: updateMobileClient deletes by phone number and then inserts.
 */
package com.welvelia.common.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MobileDeviceDB {

	private static final String TAG = "MobileClientDB";

	private static final String DB_NAME = "MobileClient.db";

	/**
	 * "if not exists" makes construction repeatable; phoneNumber has no unique constraint, so
	 * duplicates are prevented only by updateMobileClient deleting first.
	 */
	private static final String SQL_CREATE_TABLE_MOBILE_CLIENT = "create table if not exists MobileClient ("
			+ "_id integer primary key autoincrement, "
			+ "nickName text not null, "
			+ "phoneNumber text not null, "
			+ "macAddress text not null, "
			+ "isHost integer not null, "
			+ "isDriver integer not null "
			+ ");";

	private SQLiteDatabase mDB;

	public MobileDeviceDB(Context ctx) {
		mDB = ctx.openOrCreateDatabase(DB_NAME,
				SQLiteDatabase.CREATE_IF_NECESSARY, null);
		// A creation failure is only logged, so the error appears later at the first query.
		try {
			mDB.execSQL(SQL_CREATE_TABLE_MOBILE_CLIENT);
		} catch (SQLException e) {
			Log.e(TAG, Log.getStackTraceString(e));
		}
	}

	public void close() {
		mDB.close();
	}

	/**
	 * A null selection returns every row as MobileDevice objects in a raw List.
	 */
	public List findAllMobileClients() {
		return findMobileClient(null, null);
	}

	/**
	 * Collects the MAC address of each row with isHost = 1; the list is empty when none match.
	 */
	public List findHostClientMacs() {
		List hostMacs = new ArrayList();
		String selection = "isHost=?";
		String[] selectionArgs = { "1" };
		List<MobileDevice> clients = findMobileClient(selection, selectionArgs);
		for (MobileDevice c : clients) {
			hostMacs.add(c.getMacAddress());
		}
		return hostMacs;
	}

	public String getDriverPhoneNumber() {
		String selection = "isDriver=?";
		String[] selectionArgs = { "1" };
		List<MobileDevice> clients = findMobileClient(selection, selectionArgs);
		// With no ORDER BY, the first matching row wins if several are flagged; null when none
		// are.
		return (clients.size() > 0) ? clients.get(0).getPhoneNumber() : null;
	}

	public MobileDevice findMobileClientByPhoneNumber(String phoneNumber) {
		String selection = "phoneNumber=?";
		String[] selectionArgs = { phoneNumber };
		List<MobileDevice> clients = findMobileClient(selection, selectionArgs);
		return (clients.size() > 0) ? clients.get(0) : null;
	}

	/**
	 * The delete and insert run in no transaction; a failed insert, such as a null field hitting a
	 * NOT NULL column, leaves the record deleted. Each update also gives the row a new _id.
	 */
	public void updateMobileClient(MobileDevice mobileClient) {
		// delete first
		deleteMobileClient(mobileClient.getPhoneNumber());

		// insert then
		ContentValues values = new ContentValues();
		values.put("nickName", mobileClient.getNickName());
		values.put("phoneNumber", mobileClient.getPhoneNumber());
		values.put("macAddress", mobileClient.getMacAddress());
		values.put("isDriver", mobileClient.isDriver() ? 1 : 0);
		values.put("isHost", mobileClient.isHost() ? 1 : 0);
		mDB.insert("MobileClient", null, values);
	}

	public void deleteMobileClient(String phoneNumber) {
		String whereClause = "phoneNumber=?";
		String[] whereArgs = { phoneNumber };
		mDB.delete("MobileClient", whereClause, whereArgs);
	}

	/**
	 * Clears the driver flag on every row at once.
	 */
	public void clearDriverFlag() {
		String sql = String
				.format("update %s set %s=0", "MobileClient", "isDriver");
		mDB.execSQL(sql);
	}

	private List findMobileClient(String selection, String[] selectionArgs) {
		List mobileClients = new ArrayList();
		Cursor cursor = mDB.query("MobileClient", null, selection,
				selectionArgs, null, null, null);
		while (cursor.moveToNext()) {
			MobileDevice mobileClient = new MobileDevice();
			int isDriver = cursor
					.getInt(cursor.getColumnIndexOrThrow("isDriver"));
			int isHost = cursor.getInt(cursor.getColumnIndexOrThrow("isHost"));
			mobileClient.setNickName(cursor.getString(cursor
					.getColumnIndexOrThrow("nickName")));
			mobileClient.setPhoneNumber(cursor.getString(cursor
					.getColumnIndexOrThrow("phoneNumber")));
			mobileClient.setMacAddress(cursor.getString(cursor
					.getColumnIndexOrThrow("macAddress")));
			// Only the value 1 maps to true; any other stored integer reads as false.
			mobileClient.setDriver(isDriver == 1);
			mobileClient.setHost(isHost == 1);
			mobileClients.add(mobileClient);
		}
		cursor.close();

		return mobileClients;
	}
}
