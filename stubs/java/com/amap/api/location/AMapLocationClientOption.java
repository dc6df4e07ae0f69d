// Stands in for the AMap location SDK's com.amap.api.location.AMapLocationClientOption (the
// location service is not rebuilt): the settings AMapLocationClient reads. The fix always comes
// from Android's LocationManager, so the mode, the address and the Wi-Fi scan are kept but change
// nothing here.
package com.amap.api.location;

public class AMapLocationClientOption {

	/**
	 * Only Hight_Accuracy exists here; the AMap SDK's enum also has Battery_Saving and
	 * Device_Sensors.
	 */
	public enum AMapLocationMode {
		Hight_Accuracy
	}

	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	private boolean needAddress = true;
	private boolean gpsFirst = false;
	private boolean onceLocation = false;
	private boolean wifiActiveScan = true;
	private boolean mockEnable = false;
	private long interval = 2000;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		locationMode = mode;
		return this;
	}

	public AMapLocationClientOption setNeedAddress(boolean need) {
		needAddress = need;
		return this;
	}

	/** The GPS provider's fix is taken before the others when it has one. */
	public AMapLocationClientOption setGpsFirst(boolean first) {
		gpsFirst = first;
		return this;
	}

	/** One report only, then the client stops. */
	public AMapLocationClientOption setOnceLocation(boolean once) {
		onceLocation = once;
		return this;
	}

	public AMapLocationClientOption setWifiActiveScan(boolean scan) {
		wifiActiveScan = scan;
		return this;
	}

	/** Whether a fix from a mock provider is reported. */
	public AMapLocationClientOption setMockEnable(boolean enable) {
		mockEnable = enable;
		return this;
	}

	/** Milliseconds between two reports. */
	public AMapLocationClientOption setInterval(long ms) {
		interval = ms;
		return this;
	}

	/**
	 * These getters are package-private here but public in the AMap SDK, so code outside this
	 * package cannot read the settings back.
	 */
	AMapLocationMode getLocationMode() {
		return locationMode;
	}

	boolean isNeedAddress() {
		return needAddress;
	}

	boolean isGpsFirst() {
		return gpsFirst;
	}

	boolean isOnceLocation() {
		return onceLocation;
	}

	boolean isWifiActiveScan() {
		return wifiActiveScan;
	}

	boolean isMockEnable() {
		return mockEnable;
	}

	long getInterval() {
		return interval;
	}
}
