/*
 * Reads and writes the terminal nickname and cloud address through the configuration content
 * provider. The class has only static methods, and the private constructor throws to stop
 * instantiation.
 */
package com.welvelia.terminal.application;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class ConfigDao {
	
	private ConfigDao() {
		throw new AssertionError();
	}
	
	public static Config getConfig(Context context) {
		Config config = new Config();
		
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(Config.CONTENT_URI, null, null, null, null);
		// Only the first row is read; if the cursor is empty, both fields stay null in the
		// returned Config.
		if (cursor.moveToFirst()) {
			config.setNickName(cursor.getString(cursor.getColumnIndex(Config.ITEM_NICK_NAME)));
			config.setCloundAddress(cursor.getString(cursor.getColumnIndex(Config.ITEM_CLOUD_ADDRESS)));
		}
		cursor.close();
		return config;
	}
	
	public static void setConfig(Context context, Config config) {
		ContentValues values = new ContentValues();
		values.put(Config.ITEM_NICK_NAME, config.getNickName());
		values.put(Config.ITEM_CLOUD_ADDRESS, config.getCloundAddress());
		ContentResolver cr = context.getContentResolver();
		// A null selection applies no filter. Both keys are always written, so a null field in
		// config is sent as null.
		cr.update(Config.CONTENT_URI, values, null, null);
	}
	
	public static void reset(Context context) {
		Config config = new Config();
		config.setNickName(Config.TERMINAL_NAME_DEF_VALUE);
		config.setCloundAddress(Config.CLOUD_ADDRESS_DEF_VALUE);
		ConfigDao.setConfig(context, config);
	}
}
