/*
 * Holds package name strings for companion apps and terminal services as static constants, with no
 * behavior.
 */
package com.welvelia.terminal.application;

/**
 * Package names of companion apps. Both "com.welvelia" and "yingxin" prefixes are in use, so match
 * each string exactly.
 */
public class YxAppListUtils {
	public final static String YX_MAP_PKG_NAME = "com.welvelia.map";
	public final static String YX_MEDIA_PKG_NAME = "com.welvelia.media";
	public final static String YX_TELEPHONE_PKG_NAME = "com.welvelia.telephone";
	public final static String YX_SETTINGS_PKG_NAME = "com.welvelia.settings";
	public final static String YX_BINDDEVICE_PKG_NAME="com.welvelia.binddevice";
	public final static String YX_LOCATION_PKG_NAME = "yingxin.terminal.services.location";
	public final static String YX_MUSICSERVICE_PKG_NAME = "yingxin.terminal.services.music";
	public final static String YX_TELSERVICE_PKG_NAME="com.welvelia.terminal.services.telephone";
	public final static String YX_COMMUNICATION_PKG_NAME="yingxin.terminal.services.communication";
	public final static String YX_CONTACTS_PKG_NAME="yingxin.terminal.services.contacts";
	
	/**
	 * Differs from the com.welvelia.apcontrol prefix used by the NEW_CONNECT, DISCONNECT and
	 * FINISH_A_TASK actions in ChUnit.
	 */
	public final static String YX_APCONTROLLER_PKG_NAME="com.welvelia.terminal.apcontroller";
	
	/**
	 * Also the prefix of the NEW_DRIVER_INFO, DIS_DRIVER_INFO and PUSH_MUSIC_FROM_PHON broadcast
	 * actions in ChUnit.
	 */
	public final static String YX_TERMINAL_PKG_NAME="com.welvelia.terminal.service";
	
	public final static String YX_DEVICESTATUS_PKG_NAME="yingxin.terminal.services.devicestatus";
	public final static String YX_APPLICATION_PKG_NAME="yingxin.terminal.services.application";
}
