package com.baidu.mapapi.map;

/**
 * STAND-IN: makes the Baidu map renderer's images.
 */
public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
