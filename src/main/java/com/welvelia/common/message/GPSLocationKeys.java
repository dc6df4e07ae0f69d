/*
 * Keys for the fields of one GPS location reading; each literal is its constant name in
 * capitalized form.
 */
package com.welvelia.common.message;

public class GPSLocationKeys {
	public final static String LATITUDE = "Latitude";
	public final static String LONGTITUDE = "Longtitude";
	public final static String ALTITUDE = "Altitude";
	public final static String ACCURACY = "Accuracy";
	public final static String TIME = "Time";
	public final static String SPEED = "Speed";
}
