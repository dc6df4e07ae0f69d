/*
 * Checks the terminal application's static list of connected phones. Devices are added and
 * replaced by number, the driver flag follows the stored driver number, a new driver is broadcast
 * with its MAC, and MACs match regardless of case. A second test checks that refreshing the phone
 * map from the ARP table leaves no file open. The list is shared across tests, so the first test
 * clears it in finally.
 */
package com.welvelia.terminal.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.welvelia.common.bean.MobileDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = WelveliaTerminalApplication.class)
public class ConnectedPhonesTest {

	/**
	 * Only number and MAC are set; every other field keeps MobileDevice's defaults.
	 */
	private static MobileDevice phone(String number, String mac) {
		MobileDevice device = new MobileDevice();
		device.setPhoneNumber(number);
		device.setMacAddress(mac);
		return device;
	}

	@Test
	public void storedDriverNumberFlagsThePhoneAndFollowsChanges() {
		Application app = RuntimeEnvironment.getApplication();
		SharedPreUnit.getInstance(app).setDriverNum("13800000001");
		List<MobileDevice> phones = WelveliaTerminalApplication.getMobileDevicesList();
		try {
			WelveliaTerminalApplication.addMobileDevice(phone("13800000001", "AA:BB:CC:DD:EE:01"));
			WelveliaTerminalApplication.addMobileDevice(phone("13800000002", "aa:bb:cc:dd:ee:02"));
			// Same number as the first device, with the MAC in lower case. The list stays at two,
			// the earlier entry gives way, and this one ends up last.
			WelveliaTerminalApplication.addMobileDevice(phone("13800000001", "aa:bb:cc:dd:ee:01"));
			assertEquals(2, phones.size());
			assertEquals("13800000002", phones.get(0).getPhoneNumber());
			assertFalse(phones.get(0).isDriver());
			assertTrue(phones.get(1).isDriver());

			// The last broadcast announces the new driver with the MAC of the entry added last, in
			// lower case as given.
			List<Intent> sent = shadowOf(app).getBroadcastIntents();
			Intent last = sent.get(sent.size() - 1);
			assertEquals(ChUnit.WELVELIA_BROADCAST_NEW_DRIVER_INFO, last.getAction());
			assertEquals("aa:bb:cc:dd:ee:01", last.getStringExtra(ChUnit.Mac_Data));

			// No device is touched here, yet the flags swap, so isDriver is checked against the
			// stored number at read time.
			SharedPreUnit.getInstance(app).setDriverNum("13800000002");
			assertTrue(phones.get(0).isDriver());
			assertFalse(phones.get(1).isDriver());

			// Removing by upper-case MAC drops the lower-case entry, while an upper-case query
			// still finds the other phone.
			WelveliaTerminalApplication.removeTheDriverInfo("AA:BB:CC:DD:EE:02");
			assertFalse(WelveliaTerminalApplication.checkTheMacIsLogin("aa:bb:cc:dd:ee:02"));
			assertTrue(WelveliaTerminalApplication.checkTheMacIsLogin("AA:BB:CC:DD:EE:01"));
		} finally {
			phones.clear();
		}
	}

	@Test
	public void arpTableIsClosedOnceRead() throws Exception {
		WelveliaTerminalApplication.updateMobileMap();
		// Every open descriptor of this process is resolved, and none may point at the ARP table.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				// A descriptor that closes between listing and reading throws IOException, which
				// is ignored.
				assertFalse(Files.readSymbolicLink(fd.toPath()).toString().endsWith("/net/arp"));
			} catch (IOException closedSinceListed) {
			}
		}
	}
}
