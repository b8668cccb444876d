package com.baidu.location;

/**
 * STAND-IN: the Baidu location device's listener; LocationClient calls it on the main thread.
 */
public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
