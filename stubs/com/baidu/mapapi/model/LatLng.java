package com.baidu.mapapi.model;

/**
 * STAND-IN: a map point of the Baidu map renderer, in degrees.
 */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
