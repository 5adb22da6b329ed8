// Stand-in for Baidu location SDK's BDLocation (a location fix).
package com.baidu.location;

public class BDLocation {

	/** A successful network fix. */
	public static final int TypeNetWorkLocation = 161;
	/** A successful GPS fix. */
	public static final int TypeGpsLocation = 61;
	/** No fix could be made. */
	public static final int TypeCriteriaException = 62;

	private final int locType;
	private final double latitude;
	private final double longitude;

	BDLocation(int locType, double latitude, double longitude) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
