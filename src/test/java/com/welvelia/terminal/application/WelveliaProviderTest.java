/*
 * Exercises the terminal's AP provider through a ContentResolver. MAC rows are inserted with an
 * accept flag, and inserting a MAC again changes its flag instead of adding a row. delete removes
 * a MAC named by the selection, and an update of the AP name writes the terminal's nickname into
 * the settings held by ConfigProvider. The second test checks that inserting a new MAC leaks no
 * cursor and that reading the settings closes the cursor it queried. Both tests register their
 * providers themselves before using the resolver.
 */
package com.welvelia.terminal.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welvelia.terminal.provider.ConfigProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ContentProviderController;
import org.robolectric.shadows.ShadowCloseGuard;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = WelveliaTerminalApplication.class)
public class WelveliaProviderTest {

	/**
	 * A bare authority URI; the row is picked by the selection string, not by the path.
	 */
	private static final Uri AP = Uri.parse("content://" + ChUnit.WELVELIA_AP_PROVIDER);

	/**
	 * The selection carries the MAC itself; the method returns that row's accept value, or -1 when
	 * no row matches.
	 */
	private static int accept(ContentResolver cr, String mac) {
		try (Cursor c = cr.query(AP, null, mac, null, null)) {
			return c.moveToFirst() ? c.getInt(c.getColumnIndex("accept")) : -1;
		}
	}

	@Test
	public void macIsAllowedDeniedAndDeletedAndApNameBecomesTerminalName() {
		ContentProviderController.of(new WelveliaProvider()).create(ChUnit.WELVELIA_AP_PROVIDER);
		ContentProviderController.of(new ConfigProvider()).create(Config.AUTOHORITY);
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

		ContentValues values = new ContentValues();
		values.put(ChUnit.WELVELIA_AP_MAC, "aa:bb:cc:dd:ee:01");
		values.put(ChUnit.WELVELIA_AP_ACCEPT, 1);
		cr.insert(AP, values);
		values.put(ChUnit.WELVELIA_AP_MAC, "aa:bb:cc:dd:ee:02");
		// values still holds accept 1 and only the MAC has changed, so both rows start accepted.
		cr.insert(AP, values);
		assertEquals(1, accept(cr, "aa:bb:cc:dd:ee:01"));

		values.put(ChUnit.WELVELIA_AP_MAC, "aa:bb:cc:dd:ee:01");
		values.put(ChUnit.WELVELIA_AP_ACCEPT, 0);
		// A second insert of the same MAC with accept 0 updates its row, and the count below stays
		// at 2.
		cr.insert(AP, values);
		assertEquals(0, accept(cr, "aa:bb:cc:dd:ee:01"));
		try (Cursor all = cr.query(AP, null, null, null, null)) {
			assertEquals(2, all.getCount());
		}

		cr.delete(AP, "aa:bb:cc:dd:ee:01", null);
		assertEquals(-1, accept(cr, "aa:bb:cc:dd:ee:01"));
		assertEquals(1, accept(cr, "aa:bb:cc:dd:ee:02"));

		// Before any AP name is written, the nickname is the default.
		assertEquals(Config.TERMINAL_NAME_DEF_VALUE, ConfigDao.getConfig(RuntimeEnvironment.getApplication()).getNickName());
		ContentValues name = new ContentValues();
		name.put("welvelia_ap_name", "YingXin_Car");
		// The selection names the key. The new AP name also becomes the terminal nickname, while
		// the cloud address keeps its default.
		cr.update(AP, name, "welvelia_ap_name", null);
		try (Cursor c = cr.query(AP, null, "welvelia_ap_name", null, null)) {
			c.moveToFirst();
			assertEquals("YingXin_Car", c.getString(c.getColumnIndex("welvelia_ap_name")));
		}
		Config config = ConfigDao.getConfig(RuntimeEnvironment.getApplication());
		assertEquals("YingXin_Car", config.getNickName());
		assertEquals(Config.CLOUD_ADDRESS_DEF_VALUE, config.getCloundAddress());
	}

	@Test
	public void firstInsertOfAMacAndReadingTheSettingsCloseTheirCursors() {
		ContentProviderController.of(new WelveliaProvider()).create(ChUnit.WELVELIA_AP_PROVIDER);
		final List<Cursor> settings = new ArrayList<Cursor>();
		// Records each cursor the settings provider returns, so the test can check whether its
		// reader closed it.
		ContentProviderController.of(new ConfigProvider() {
			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
				Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
				settings.add(cursor);
				return cursor;
			}
		}).create(Config.AUTOHORITY);
		// CloseGuard errors so far; a cursor left open by the insert would add one.
		int open = ShadowCloseGuard.getErrors().size();

		ContentValues values = new ContentValues();
		values.put(ChUnit.WELVELIA_AP_MAC, "aa:bb:cc:dd:ee:03");
		values.put(ChUnit.WELVELIA_AP_ACCEPT, 1);
		RuntimeEnvironment.getApplication().getContentResolver().insert(AP, values);
		assertEquals(open, ShadowCloseGuard.getErrors().size());

		ConfigDao.getConfig(RuntimeEnvironment.getApplication());
		// The first recorded settings cursor, whether the insert or getConfig opened it, must be
		// closed by now.
		assertTrue(settings.get(0).isClosed());
	}
}
