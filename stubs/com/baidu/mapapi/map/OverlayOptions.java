package com.baidu.mapapi.map;

/**
 * STAND-IN: the Baidu map renderer's description of an overlay; BaiduMap.addOverlay makes it.
 */
public abstract class OverlayOptions {

	abstract Overlay create();
}
