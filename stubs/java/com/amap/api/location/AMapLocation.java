// Stands in for the AMap location SDK's com.amap.api.location.AMapLocation (the location service
// is not rebuilt): one report of AMapLocationClient, an android.location.Location with an error
// code (0 when it holds a fix) and a text telling the error.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	/**
	 * Only this success code 0 matches the AMap SDK, whose failure codes carry other names and
	 * numbers than the three below.
	 */
	public static final int LOCATION_SUCCESS = 0;
	/** Android's LocationManager holds no fix from any provider. */
	public static final int ERROR_NO_FIX = 1;
	/** The app may not read the location. */
	public static final int ERROR_NO_PERMISSION = 2;
	/** The fix comes from a mock provider and the option refuses mock positions. */
	public static final int ERROR_MOCK_REFUSED = 3;

	private final int errorCode;
	private final String errorInfo;

	/** A report holding the fix. */
	public AMapLocation(Location fix) {
		super(fix);
		errorCode = LOCATION_SUCCESS;
		errorInfo = "success";
	}

	/** A report without a fix (latitude and longitude 0). */
	public AMapLocation(int errorCode, String errorInfo) {
		super("");
		this.errorCode = errorCode;
		this.errorInfo = errorInfo;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorInfo() {
		return errorInfo;
	}
}
