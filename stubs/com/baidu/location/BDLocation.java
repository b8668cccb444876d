package com.baidu.location;

import android.location.Location;

/**
 * STAND-IN: a fix of the Baidu location device, taken from an Android Location (in the coordinate
 * type that LocationClient hands on).
 */
public class BDLocation {
	private final Location location;

	BDLocation(Location location) {
		this.location = location;
	}

	public double getLatitude() {
		return location.getLatitude();
	}

	public double getLongitude() {
		return location.getLongitude();
	}

	/** Accuracy in metres. */
	public float getRadius() {
		return location.getAccuracy();
	}
}
