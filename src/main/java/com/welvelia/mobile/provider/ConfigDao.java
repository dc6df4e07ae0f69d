/*
 * Static helper that reads and writes the settings through the ContentResolver at
 * Config.CONTENT_URI. getConfig copies the first row of a full query into a new Config. Each
 * setter puts its columns into ContentValues and calls update with no selection. Writes send no
 * broadcast; notifyConfigChanged sends the change action on its own.
 */
package com.welvelia.mobile.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

/**
 * 设置数据Dao
 * 
 */
public class ConfigDao {

	/**
	 * Throwing here keeps the class from being instantiated, even through reflection, since every
	 * member is static.
	 */
	private ConfigDao() {
		throw new AssertionError();
	}

	public static Config getConfig(Context context) {
		Config config = new Config();
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(Config.CONTENT_URI, null, null, null, null);
		// With no rows, the returned Config has every field null, so calling isIncompleted on it
		// throws on the null phone number.
		if (cursor.moveToFirst()) {
			config.setNickName(cursor.getString(cursor
					.getColumnIndex(Config.ITEM_NICK_NAME)));
			config.setPhoneNumber(cursor.getString(cursor
					.getColumnIndex(Config.ITEM_PHONE_NUMBER)));
			config.setPassword(cursor.getString(cursor
					.getColumnIndex(Config.ITEM_PASSWORD)));
			config.setCloudAddress(cursor.getString(cursor
					.getColumnIndex(Config.ITEM_CLOUD_ADDRESS)));
		}
		// The cursor is closed whether or not a row was read.
		cursor.close();
		return config;
	}

	/**
	 * Writes nick name, phone number and password only. The cloud address is written only by
	 * setCloudAddress.
	 */
	public static void setConfig(Context context, Config config) {
		ContentValues values = new ContentValues();
		values.put(Config.ITEM_NICK_NAME, config.getNickName());
		values.put(Config.ITEM_PHONE_NUMBER, config.getPhoneNumber());
		values.put(Config.ITEM_PASSWORD, config.getPassword());
		setValues(context, values);
	}

	public static void setPhoneNumber(Context context, String phoneNumber) {
		ContentValues values = new ContentValues();
		values.put(Config.ITEM_PHONE_NUMBER, phoneNumber);
		setValues(context, values);
	}

	public static void setNickName(Context context, String nickName) {
		ContentValues values = new ContentValues();
		values.put(Config.ITEM_NICK_NAME, nickName);
		setValues(context, values);
	}

	public static void setPassword(Context context, String password) {
		ContentValues values = new ContentValues();
		values.put(Config.ITEM_PASSWORD, password);
		setValues(context, values);
	}

	public static void setCloudAddress(Context context, String cloudAddress) {
		ContentValues values = new ContentValues();
		values.put(Config.ITEM_CLOUD_ADDRESS, cloudAddress);
		setValues(context, values);
	}

	private static void setValues(Context context, ContentValues values) {
		ContentResolver cr = context.getContentResolver();
		// The null selection and arguments mean this call does not narrow the update to any
		// particular row.
		cr.update(Config.CONTENT_URI, values, null, null);
	}

	public static void notifyConfigChanged(Context context) {
		context.sendBroadcast(new Intent(Config.ACTION_MOBILE_SETTING_CHANGED));
	}
}
