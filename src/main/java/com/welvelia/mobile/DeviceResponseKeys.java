/*
 * Declares one shared string constant naming the vehicle device key.
 */
package com.welvelia.mobile;

public interface DeviceResponseKeys {
	public static final String DEVICE_KEY_VEHICLE = "Vehicle"; // 车机
}
