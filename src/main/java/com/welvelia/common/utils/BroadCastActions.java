package com.welvelia.common.utils;

/**
 * Intent action strings shared between services. Receivers match the exact string, so the mixed
 * com.welvelia and yingxin prefixes must stay as they are.
 */
public class BroadCastActions {
	public static final String TEL_SERV_READY = "com.welvelia.terminal.services.telephone.READY";
	public static final String LOC_SERV_READY = "yingxin.terminal.services.location.READY";
	public static final String COMM_SERV_READY = "yingxin.terminal.services.communication.READY";
	public static final String COMM_SERV_MOBILE_DISCONNECT = "com.welvelia.terminal.services.communication.DISCONNECT";
	public static final String APCTR_MOBILE_DISCONNECT = "com.welvelia.apcontrol.DISCONNECT";
	public static final String APCTR_NEW_MOBILE_CONNECT = "com.welvelia.apcontrol.NEW_CONNECT";
	public static final String APCTR_FINISH_A_TASK = "com.welvelia.apcontrol.FINISH_A_TASK";
	public static final String MUSIC_SERV_READY = "yingxin.terminal.services.music.READY";
	
	/**
	 * 通知司机更换,各个端服务各自更新相应的司机信息
	 */
	public static final String DRIVER_CHANGED = "com.welvelia.common.DRIVER_CHANGED";
}
