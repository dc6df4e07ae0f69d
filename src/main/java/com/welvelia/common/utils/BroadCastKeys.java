/*
 * Extra keys and a permission name used with broadcasts; senders and receivers must use these
 * exact strings for values to match.
 */
package com.welvelia.common.utils;

public class BroadCastKeys {
	public static final String SERVICE_STARTED_PERMISSION = "com.welvelia.service.SERVICE_STARTED";
	public static final String COMM_SERV_MOBILE_DISCONNECT_PHONE_NUMBER
            = "COMM_SERV_MOBILE_DISCONNECT_PHONE_NUMBER";
	public static final String APCTR_NEW_MOBILE_CONNECT_Mac_Data = "mac_data";
	
	/**
	 * 司机信息更换传递的数据key
	 */
	public static final String DRIVER_PHONE_NUMBER = "DRIVER_PHONE_NUMBER";
}
