package com.baidu.mapapi;

import android.content.Context;

/**
 * STAND-IN: the Baidu map SDK's start-up. The stand-in map (com.baidu.mapapi.map) draws plainly
 * and needs no key or set-up, so this does nothing.
 */
public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
