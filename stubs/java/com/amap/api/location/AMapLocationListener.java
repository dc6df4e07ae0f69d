// Stands in for the AMap location SDK's com.amap.api.location.AMapLocationListener (the location
// service is not rebuilt): gets each report of AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
	void onLocationChanged(AMapLocation location);
}
