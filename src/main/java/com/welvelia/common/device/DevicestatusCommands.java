/*
 * Paired command codes: 5300 requests vehicle status info, 1300 returns it.
 */
package com.welvelia.common.device;

public class DevicestatusCommands {
	
	public final static int M2T_GET_VEHICLE_STATUS_INFO = 5300;
	
	public final static int T2M_RETURN_VEHICLE_STATUS_INFO = 1300;

}
