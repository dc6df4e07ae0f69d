/*
 * Holds the content URI and column names for the mobile settings provider, along with a plain bean
 * of the settings values that ConfigDao fills from that provider and writes back to it. The action
 * string names the broadcast ConfigDao sends when settings change.
 */
package com.welvelia.mobile.provider;

import android.net.Uri;

/**
 * 设置数据
 * 
 */
public class Config {

	public static final String AUTOHORITY = "com.welvelia.mobile.provider.ConfigProvider";
	public static final String PATH = "Config";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTOHORITY
			+ "/" + PATH);
	public static final String ITEM_NICK_NAME = "NickName";
	public static final String ITEM_PHONE_NUMBER = "PhoneNumber";
	public static final String ITEM_PASSWORD = "Password";
	final public static String ACTION_MOBILE_SETTING_CHANGED = "com.welvelia.action.MOBILE_SETTING_CHANGED";
	final static public String CLOUD_ADDRESS_DEF_VALUE = "cloud.example";
	final public static String ITEM_CLOUD_ADDRESS = "CloudAddress";

	// 昵称
	private String nickName;

	// 电话号码
	private String phoneNumber;

	// 密码
	private String password;
	private String cloudAddress;

	// 设置完整性判断
	public boolean isIncompleted() {
		// The phone number alone decides completeness. A value of only spaces, such as "  ", trims
		// to "" and counts as incomplete. A null phone number makes trim throw
		// NullPointerException.
		if (phoneNumber.trim().equals(""))
			return true;
		return false;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCloudAddress() {
		return cloudAddress;
	}

	public void setCloudAddress(String cloundAddress) {
		this.cloudAddress = cloundAddress;
	}
}
