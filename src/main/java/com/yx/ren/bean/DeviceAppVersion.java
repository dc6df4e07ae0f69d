/*
 * Bean pairing a package name with the version name found on the device, one row per program.
 */
package com.yx.ren.bean;

/**
 * 车机上安装的一个程序的版本（xUtils DbUtils 表实体）
 */
public class DeviceAppVersion {
	// DbUtils 表的自增主键
	private int id;
	/**
	 * Identifies the program; nothing here enforces uniqueness.
	 */
	private String packageName;
	private String versionNameDevice;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionNameDevice() {
		return versionNameDevice;
	}

	public void setVersionNameDevice(String versionNameDevice) {
		this.versionNameDevice = versionNameDevice;
	}
}
