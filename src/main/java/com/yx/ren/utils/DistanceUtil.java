/*
 * Singleton that computes the great-circle distance between two points given in degrees, using the
 * haversine formula on a sphere.
 */
package com.yx.ren.utils;

import android.content.Context;

public class DistanceUtil {
	private Context context = null;
	private static DistanceUtil distanceUtil = null;
	
	private DistanceUtil(Context context) {
		this.context = context;
    }
	
	
	public static DistanceUtil getInstance(Context context) {
		if (distanceUtil == null) {// 注意这个位置的判空
		synchronized (DistanceUtil.class) {
			if (distanceUtil == null) {
				distanceUtil = new DistanceUtil(context);
			}}}
	    return distanceUtil;
	}
	
	/**
	 * Arguments are longitude first, then latitude, for each point.
	 */
	public double getDistance(double long1, double lat1, double long2, double lat2) {
		double a, b, R;
		R = 6378137; // 地球半径
		lat1 = lat1 * Math.PI / 180.0;
		lat2 = lat2 * Math.PI / 180.0;
		a = lat1 - lat2;
		b = (long1 - long2) * Math.PI / 180.0;
		
		double d;
		
		double sa2, sb2;
		sa2 = Math.sin(a / 2.0);
		sb2 = Math.sin(b / 2.0);
		// The result is in the unit of R, metres; e.g. one degree of longitude along the equator
		// gives about 111319.
		d = 2 * R
				* Math.asin(Math.sqrt(sa2 * sa2 + Math.cos(lat1) * Math.cos(lat2) * sb2 * sb2));
		return d;
	}
}
