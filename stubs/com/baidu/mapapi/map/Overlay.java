package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Canvas;

/**
 * STAND-IN: something drawn on the Baidu map renderer's map (a marker or a polyline).
 */
public abstract class Overlay {
	int zIndex;

	abstract void draw(Canvas canvas, BaiduMap map, Resources res);
}
