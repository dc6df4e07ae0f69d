/*
 * Collects shared constants: message codes, broadcast action strings, the access provider
 * authority, and key names for ContentValues and intent extras.
 */
package com.welvelia.terminal.application;

public class ChUnit {
	
	public static final int UPLOAD_VERSION_INFO = 2000001;
	public static final int GET_ALL_PHONEINFO_OVER = 1000000;
	public static final int SEARCH_BY_T9_OVER = 1000001;
	
	public static final String WELVELIA_BROADCAST_T9_SEARCHED = "com.welvelia.T9_SEARCHED";
	
	public static final String WELVELIA_BROADCAST_NEW_CONNECT = "com.welvelia.apcontrol.NEW_CONNECT";
	public static final String WELVELIA_BROADCAST_DISCONNECT = "com.welvelia.apcontrol.DISCONNECT";
	/**
	 * Sent each time addMobileDevice adds or replaces a device in the connected list.
	 */
	public static final String WELVELIA_BROADCAST_NEW_DRIVER_INFO = "com.welvelia.terminal.service.NEW_DRIVER_INFO";
	public static final String WELVELIA_BROADCAST_DIS_DRIVER_INFO = "com.welvelia.terminal.service.DIS_DRIVER_INFO";
	public static final String WELVELIA_BROADCAST_PUSH_MUSIC_FROM_PHONE = "com.welvelia.terminal.service.PUSH_MUSIC_FROM_PHON";
	public static final String WELVELIA_BROADCAST_FINISH_A_TASK = "com.welvelia.apcontrol.FINISH_A_TASK";
	
	/**
	 * Same string as the authority WelveliaProvider registers in its URI matcher.
	 */
	public static final String WELVELIA_AP_PROVIDER = "com.welvelia.ap.provider";
	
	/**
	 * Keys read by WelveliaProvider.insert. They match the column names of the access table.
	 */
	public static final String WELVELIA_AP_MAC = "mac";
	public static final String WELVELIA_AP_ACCEPT = "accept";
	/**
	 * Used as the intent extra key carrying the device MAC in the NEW_DRIVER_INFO broadcast sent
	 * by WelveliaTerminalApplication.addMobileDevice.
	 */
	public static final String Mac_Data = "mac_data";
	public static final String Request_Count = "request_count";
	
	
	
}
