// Stand-in for Baidu location SDK's LocationClient: the fix comes from the system properties mysports.location.lat / mysports.location.lng.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * After start() the listeners get a fix on the main thread: when the Java system properties
 * mysports.location.lat and mysports.location.lng both hold numbers, a successful fix there
 * (TypeNetWorkLocation, 161); otherwise a failed fix (TypeCriteriaException, 62).
 */
public class LocationClient {

	public static final String PROPERTY_LAT = "mysports.location.lat";
	public static final String PROPERTY_LNG = "mysports.location.lng";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		// nothing of the device is asked: the fix comes from the system properties
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private static BDLocation currentLocation() {
		try {
			String lat = System.getProperty(PROPERTY_LAT);
			String lng = System.getProperty(PROPERTY_LNG);
			if (lat != null && lng != null) {
				// Only network-type or failed fixes are ever made, never TypeGpsLocation, whatever
				// the option's openGps says. The Baidu SDK gives GPS fixes when GPS is open and
				// available.
				return new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(lat.trim()),
						Double.parseDouble(lng.trim()));
			}
		} catch (NumberFormatException e) {
			// a failed fix below
		}
		return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE);
	}
}
