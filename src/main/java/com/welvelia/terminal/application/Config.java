/*
 * Names the configuration provider's content URI and columns, and holds default values for reset.
 * Instances carry a nickname and cloud address between ConfigDao and that provider.
 */
package com.welvelia.terminal.application;

import android.net.Uri;

public class Config {
	
	public static final String AUTOHORITY = "com.welvelia.terminal.provider.ConfigProvider";
	public static final String PATH = "Config";
	/**
	 * ConfigDao both queries and updates through this URI, with no row id appended.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTOHORITY + "/" + PATH);
	
	/**
	 * Used both as column names in the provider's cursor and as ContentValues keys.
	 */
	public static final String ITEM_NICK_NAME = "NickName";
	public static final String ITEM_CLOUD_ADDRESS = "CloudAddress";
	
	public static final String ACTION_TERMINAL_SETTING_CHANGED = "com.welvelia.action.TERMINAL_SETTING_CHANGED";
	
	public static final String TERMINAL_NAME_DEF_VALUE = "WelveliaTerminal";
	public static final String CLOUD_ADDRESS_DEF_VALUE = "203.0.113.10";
	
	private String nickName;
	private String cloudAddress;
	
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	
	public String getCloundAddress() {
		return cloudAddress;
	}
	public void setCloundAddress(String cloundAddress) {
		this.cloudAddress = cloundAddress;
	}
	
}
