/*
 * Exposes two terminal settings through a content provider backed by a private SharedPreferences
 * file. query always builds one fresh row from the preferences, and update writes back only the
 * keys it is given, so readers see a change on their next query. URIs, selections and projections
 * are ignored throughout, and insert, delete and getType do nothing.
 */
package com.welvelia.terminal.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.welvelia.terminal.application.Config;

/**
 * The terminal's settings (Config.CONTENT_URI): one row with the terminal's name and cloud
 * address, kept in preferences; a setting never written reads as its default.
 */
public class ConfigProvider extends ContentProvider {

	/**
	 * Name of the preferences file; renaming it loses every saved setting.
	 */
	private static final String PREFS = "terminal_config";

	private SharedPreferences prefs;

	@Override
	public boolean onCreate() {
		prefs = getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// The column order is fixed, name first and address second, whatever projection was
		// requested.
		MatrixCursor cursor = new MatrixCursor(new String[] { Config.ITEM_NICK_NAME,
				Config.ITEM_CLOUD_ADDRESS });
		cursor.addRow(new Object[] {
				prefs.getString(Config.ITEM_NICK_NAME, Config.TERMINAL_NAME_DEF_VALUE),
				prefs.getString(Config.ITEM_CLOUD_ADDRESS, Config.CLOUD_ADDRESS_DEF_VALUE) });
		return cursor;
	}

	/**
	 * Writes the given settings into the single row; returns 1.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		SharedPreferences.Editor editor = prefs.edit();
		// Only these two keys are copied, so any other key in values is dropped, and a key missing
		// from values keeps its saved value.
		for (String key : new String[] { Config.ITEM_NICK_NAME, Config.ITEM_CLOUD_ADDRESS }) {
			if (values.containsKey(key))
				editor.putString(key, values.getAsString(key));
		}
		// commit blocks until the preferences file is written, so the change is on disk when
		// update returns.
		editor.commit();
		// Returns 1 even when values held neither key.
		return 1;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}
}
