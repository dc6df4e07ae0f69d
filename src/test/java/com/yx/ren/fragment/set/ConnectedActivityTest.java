/*
 * Runs ConnectedActivity over Robolectric's WifiManager and ConnectivityManager shadows. Setup
 * reports an active Wi-Fi connection, each test supplies scan results, and the screen's list is
 * read through its adapter. A plain Application is configured, so the app's own application class
 * is not created. The tests cover ordering by signal with the joined network first, the security
 * label taken from capabilities, and joining a WPA network through an action sheet and a password
 * dialog.
 */
package com.yx.ren.fragment.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelia.eaxinmobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.List;

/** The Wi-Fi screen over scan results and a connection the host supplies through Robolectric. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectedActivityTest {
	private WifiManager wifiManager;

	@Before
	public void setUp() {
		Context app = RuntimeEnvironment.getApplication();
		wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private static ScanResult scan(String ssid, String capabilities, int level) {
		ScanResult r = new ScanResult();
		r.SSID = ssid;
		r.BSSID = "02:00:00:00:00:0" + (-level % 10);
		r.capabilities = capabilities;
		r.level = level;
		return r;
	}

	private ListView startScreen() {
		ConnectedActivity activity = Robolectric.buildActivity(ConnectedActivity.class).setup().get();
		return (ListView) activity.findViewById(R.id.auto_group_list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsNetworksStrongestFirstWithTheJoinedOneOnTop() {
		// Expected order: the joined YingXin_car first, then by signal Cafe (-40), Home (-70) and
		// Old (-90), whatever order the scan results come in.
		shadowOf(wifiManager).setScanResults(Arrays.asList(scan("Old", "[WEP][ESS]", -90),
				scan("Cafe", "[ESS]", -40), scan("YingXin_car", "[WPA2-PSK-CCMP][ESS]", -50),
				scan("Home", "[WPA-PSK-TKIP][ESS]", -70)));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("YingXin_car");
		shadowOf(wifiManager).setConnectionInfo(info);

		ListView list = startScreen();
		ListAdapter adapter = list.getAdapter();
		// Position 0 is the header, so networks start at position 1.
		assertEquals(5, adapter.getCount()); // the pull-to-refresh header and four networks
		String[] names = { "YingXin_car", "Cafe", "Home", "Old" };
		// Both WPA-PSK and WPA2-PSK show as WPA, a bare [ESS] as OPEN, and WEP as WEP.
		String[] security = { "WPA", "OPEN", "WPA", "WEP" };
		for (int i = 0; i < names.length; i++) {
			View row = adapter.getView(i + 1, null, list);
			assertEquals(names[i], text(row, R.id.auto_list_name));
			assertEquals(security[i], text(row, R.id.wifi_type));
		}
		View joined = adapter.getView(1, null, list);
		// The joined row shows status3, the strongest other network (Cafe) shows best, and the
		// weakest (Old, position 4) shows pool.
		assertEquals(View.VISIBLE, joined.findViewById(R.id.auto_list_status3).getVisibility());
		assertEquals(View.VISIBLE, adapter.getView(2, null, list).findViewById(R.id.best).getVisibility());
		assertEquals(View.VISIBLE, adapter.getView(4, null, list).findViewById(R.id.pool).getVisibility());
		// The count label outside the list shows the four networks.
		assertEquals("4", text(list.getRootView(), R.id.tv_number));
	}

	/** Taps the WPA network "Home", picks "连接" on the action sheet and types the password. */
	private void joinHomeWith(String password) {
		// With a single result, the network sits at position 1 under the header.
		shadowOf(wifiManager).setScanResults(Arrays.asList(scan("Home", "[WPA2-PSK-CCMP][ESS]", -60)));
		ListView list = startScreen();
		View row = list.getAdapter().getView(1, null, list);
		list.performItemClick(row, 1, 0);
		LinearLayout items = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
		assertEquals("连接", ((TextView) items.getChildAt(0)).getText().toString());
		items.getChildAt(0).performClick();
		Dialog passwordDialog = ShadowDialog.getLatestDialog();
		// The password dialog shows the raw capabilities string.
		assertEquals("[WPA2-PSK-CCMP][ESS]", text(passwordDialog.getWindow().getDecorView(), R.id.txt_security_level));
		((EditText) passwordDialog.findViewById(R.id.et_dialog_psd)).setText(password);
		passwordDialog.findViewById(R.id.ensure).performClick();
	}

	@Test
	public void joiningAWpaNetworkAddsItsConfigurationAndConnects() {
		joinHomeWith("secret123");
		List<WifiConfiguration> saved = wifiManager.getConfiguredNetworks();
		assertEquals(1, saved.size());
		// Android's WifiConfiguration keeps the SSID and the pre-shared key wrapped in double
		// quotes.
		assertEquals("\"Home\"", saved.get(0).SSID);
		assertEquals("\"secret123\"", saved.get(0).preSharedKey);
		assertTrue(saved.get(0).allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
		// enableNetwork was called with the new network's id and true as its second argument.
		assertEquals(saved.get(0).networkId, (int) shadowOf(wifiManager).getLastEnabledNetwork().first);
		assertTrue(shadowOf(wifiManager).getLastEnabledNetwork().second);
	}

	@Test
	public void anEmptyPasswordIsRefused() {
		joinHomeWith("");
		assertTrue(wifiManager.getConfiguredNetworks().isEmpty());
		// With an empty password nothing is added and enableNetwork is never called.
		assertNull(shadowOf(wifiManager).getLastEnabledNetwork());
	}
}
