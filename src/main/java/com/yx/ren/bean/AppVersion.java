/*
 * Plain bean for one row of the update list. It holds the app name, package name, the version on
 * the server, the http value and the version on the device, plus the id.
 */
package com.yx.ren.bean;

/**
 * 检测更新列表的一行：服务器上的最新版本和车机上安装的版本（xUtils DbUtils 表实体）
 */
public class AppVersion {
	// DbUtils 表的自增主键
	private int id;
	private String appName;
	private String packageName;
	private String versionName;
	private String http;
	/**
	 * Stays null until set, so a row can exist for an app with no device version recorded.
	 */
	private String versionNameDevice;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getHttp() {
		return http;
	}

	public void setHttp(String http) {
		this.http = http;
	}

	public String getVersionNameDevice() {
		return versionNameDevice;
	}

	public void setVersionNameDevice(String versionNameDevice) {
		this.versionNameDevice = versionNameDevice;
	}
}
