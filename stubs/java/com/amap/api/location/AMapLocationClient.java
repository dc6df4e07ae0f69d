// Stands in for the AMap location SDK's com.amap.api.location.AMapLocationClient (the location
// service is not rebuilt). Called members only. Once started it reports, on the main thread and at
// the interval of its option, the fix Android's LocationManager holds (the newest of the GPS,
// network and passive providers; the GPS one first when the option says so), or a report with an
// error code when there is none, the app may not read it, or it is a mock fix the option refuses.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
			LocationManager.PASSIVE_PROVIDER };

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile AMapLocationListener listener;
	private volatile AMapLocationClientOption option = new AMapLocationClientOption();
	private volatile boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			AMapLocation location = currentFix();
			if (option.isOnceLocation()) {
				started = false;
			} else {
				handler.postDelayed(this, Math.max(1, option.getInterval()));
			}
			AMapLocationListener l = listener;
			if (l != null) {
				l.onLocationChanged(location);
			}
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	/** Starts the reports (again from now when already started). */
	public void startLocation() {
		handler.removeCallbacks(report);
		started = true;
		handler.post(report);
	}

	public void stopLocation() {
		started = false;
		handler.removeCallbacks(report);
	}

	/** Nothing runs beside the reports here, so there is nothing more to stop. */
	public void stopAssistantLocation() {
	}

	public void onDestroy() {
		stopLocation();
		listener = null;
	}

	private AMapLocation currentFix() {
		Location best = null;
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : PROVIDERS) {
				Location fix = manager.getLastKnownLocation(provider);
				if (fix != null && (best == null || fix.getTime() > best.getTime())) {
					best = fix;
				}
				if (best != null && option.isGpsFirst() && provider.equals(LocationManager.GPS_PROVIDER)) {
					break;
				}
			}
		} catch (SecurityException e) {
			return new AMapLocation(AMapLocation.ERROR_NO_PERMISSION, "no location permission: " + e.getMessage());
		}
		if (best == null) {
			return new AMapLocation(AMapLocation.ERROR_NO_FIX, "no location fix");
		}
		if (best.isMock() && !option.isMockEnable()) {
			return new AMapLocation(AMapLocation.ERROR_MOCK_REFUSED, "mock location refused");
		}
		return new AMapLocation(best);
	}
}
