/*
 * String keys for a vehicle's number, type, brand and year; each literal mirrors its constant
 * name.
 */
package com.welvelia.common.device;

public class VehicleInfoKeys {
	public static final String VEHICLE_NUMBER = "VehicleNumber";
	public static final String VEHICLE_TYPE = "VehicleType";
	public static final String VEHICLE_BRAND = "VehicleBrand";
	public static final String VEHICLE_YEAR = "VehicleYear";
}
