package com.baidu.location;

/**
 * STAND-IN: the Baidu location device's settings. GPS on takes fixes from the GPS provider, off
 * from the network provider; the scan span is the least time between fixes. The coordinate type
 * "bd09ll" has the fixes converted to BD-09.
 */
public class LocationClientOption {
	boolean openGps;
	String coorType;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
