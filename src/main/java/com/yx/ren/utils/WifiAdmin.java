/*
 * Uses the WifiManager reached through the application context. A typical join checks or opens
 * Wi-Fi, scans, then finds a saved configuration with IsExsits or builds one with CreateWifiInfo.
 * That configuration goes to addNetwork. The signal helpers share bars(), which maps an RSSI to
 * 0–3 and, through LEVEL_WORDS, to a word.
 */
package com.yx.ren.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi through WifiManager: switch on, scan, the saved networks, join and leave. SSIDs go in and
 * out without the quotes WifiManager keeps around them.
 */
public class WifiAdmin {
	/**
	 * Indexed by bars(): 0 is the weakest word and 3 the strongest.
	 */
	private static final String[] LEVEL_WORDS = { "弱", "一般", "较强", "强" };

	private WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		// The application context is used, so the manager holds no shorter-lived context.
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public boolean isOpenWifi() {
		return mWifiManager.isWifiEnabled();
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			// The result of the switch is not checked and not waited for.
			mWifiManager.setWifiEnabled(true);
		}
	}

	public void startScan() {
		// Only starts a scan; the results are read later through getWifiList.
		mWifiManager.startScan();
	}

	/**
	 * The last scan's networks, in a new list each call.
	 */
	public List<ScanResult> getWifiList() {
		List<ScanResult> results = mWifiManager.getScanResults();
		// Callers get a list of their own to change; a null result becomes an empty list.
		return results == null ? new ArrayList<ScanResult>() : new ArrayList<ScanResult>(results);
	}

	/**
	 * The current network's SSID, or "" when none is known.
	 */
	public String getWifiSSID() {
		WifiInfo info = mWifiManager.getConnectionInfo();
		// The framework's unknown-SSID placeholder counts as no network.
		if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
			return "";
		}
		return unquote(info.getSSID());
	}

	public int getNetworkId() {
		WifiInfo info = mWifiManager.getConnectionInfo();
		return info == null ? 0 : info.getNetworkId();
	}

	public void disconnectWifi(int netId) {
		// The network is disabled before the disconnect, so it is not simply joined again.
		mWifiManager.disableNetwork(netId);
		mWifiManager.disconnect();
	}

	public boolean IsExsitWifi(String ssid) {
		return IsExsits(ssid) != null;
	}

	/**
	 * The saved configuration of the network, or null.
	 */
	public WifiConfiguration IsExsits(String ssid) {
		List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				// Compares the saved SSID without its quotes to the caller's plain SSID,
				// case-sensitive; the first match wins.
				if (config.SSID != null && unquote(config.SSID).equals(ssid)) {
					return config;
				}
			}
		}
		return null;
	}

	/**
	 * type 1 is an open network, 2 WEP, 3 WPA. A secured network needs a password: with an empty one
	 * no configuration is made and null is returned.
	 */
	public WifiConfiguration CreateWifiInfo(String ssid, String password, int type) {
		// Type 3 with "" returns null, while type 1 with a null password still gives an open
		// configuration.
		if (type != 1 && (password == null || password.length() == 0)) {
			return null;
		}
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects a text SSID inside double quotes.
		config.SSID = "\"" + ssid + "\"";
		if (type == 1) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == 2) {
			// A quoted WEP key is read as text, not as hex.
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}

	/**
	 * Saves the configuration unless it is saved already, then joins it. False when there is nothing
	 * to join or the system refuses it.
	 */
	public boolean addNetwork(WifiConfiguration wcg) {
		if (wcg == null) {
			return false;
		}
		// A configuration that already has an id, such as one from IsExsits, is reused instead of
		// being added twice; -1 from addNetwork means the system refused it.
		int netId = wcg.networkId != -1 ? wcg.networkId : mWifiManager.addNetwork(wcg);
		if (netId == -1) {
			return false;
		}
		// true asks the system to disable the other saved networks so that this one is chosen.
		boolean enabled = mWifiManager.enableNetwork(netId, true);
		mWifiManager.reconnect();
		return enabled;
	}

	/**
	 * "WEP", "EAP", "WPA" or "OPEN", from the network's capabilities.
	 */
	public static String getScanResultSecurity(ScanResult scanResult) {
		String cap = scanResult.capabilities == null ? "" : scanResult.capabilities;
		// Order matters: an enterprise entry such as "[WPA2-EAP-CCMP]" also contains WPA, so EAP
		// is tested before WPA.
		if (cap.contains("WEP")) {
			return "WEP";
		} else if (cap.contains("EAP")) {
			return "EAP";
		} else if (cap.contains("PSK") || cap.contains("WPA") || cap.contains("SAE")) {
			return "WPA";
		}
		return "OPEN";
	}

	/**
	 * The signal strength in words, from the RSSI in dBm.
	 */
	public static String singlLevToStr(int level) {
		return LEVEL_WORDS[bars(level)];
	}

	/**
	 * Signal bars, 0 to 3.
	 */
	public int signalLevel(ScanResult scanResult) {
		return bars(scanResult.level);
	}

	// -55 dBm and up is full signal, below -85 dBm none.
	private static int bars(int rssi) {
		// For example, -60 dBm gives 2 (较强), -80 gives 1 and -90 gives 0 (弱).
		if (rssi >= -55) {
			return 3;
		} else if (rssi >= -70) {
			return 2;
		} else if (rssi >= -85) {
			return 1;
		}
		return 0;
	}

	private static String unquote(String ssid) {
		// The length check keeps a lone quote character from reaching substring(1, 0), which would
		// throw.
		if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}
}
