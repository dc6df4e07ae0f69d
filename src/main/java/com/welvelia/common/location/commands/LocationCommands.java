/*
 * Integer command codes for location requests and sharing, grouped by name prefix into separate
 * numeric blocks: 10001–10002, 12001–12002, 13001–13005, 1200–1203 and 5200–5202. In each block
 * the last digits number the commands upward from 00 or 01.
 */
package com.welvelia.common.location.commands;

public interface LocationCommands {
	public final static int C2M_REQUEST_YOUR_POSITION = 10001;
	public final static int C2M_REQUEST_YOUR_POSITION_CONTINUOUSLY = 10002;
	
	public final static int C2T_REQUEST_YOUR_POSITION = 12001;
	public final static int C2T_REQUEST_YOUR_POSITION_CONTINUOUSLY = 12002;


	public final static int M2M_REQUEST_YOUR_POSITION = 13001;
	public final static int M2M_REQUEST_YOUR_POSITION_CONTINUOUSLY = 13002;
	public final static int M2M_SHARE_MY_POSITION = 13003;
	public final static int M2M_STOP_POSITION_SHARE = 13004;
	public final static int M2M_ACCEPT_POSITION_SHARE = 13005;
	
	public final static int T2M_SET_AS_DRIVER = 1200;
	public final static int T2M_SET_AS_NORMAL_USER = 1201;
	public final static int T2M_SEND_LOCATION_REQUEST = 1202;
	public final static int T2M_CURRENT_LOCATION_RESPONSE = 1203;
	
	public final static int M2T_GET_CURRENT_LOCATION = 5200;
	public final static int M2T_LOCATION_SHARE_MESSAGE_INCOMING = 5201;
	public final static int M2T_LOCATION_REQUEST_RESULT = 5202;
}
