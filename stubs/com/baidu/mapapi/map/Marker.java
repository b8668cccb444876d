/*
 * Draws its icon centred horizontally, with the icon's bottom edge on the position's screen point.
 */
package com.baidu.mapapi.map;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

/**
 * STAND-IN: a marker on the Baidu map renderer's map, its icon standing on its position.
 */
public class Marker extends Overlay {
	private final LatLng position;
	private final BitmapDescriptor icon;

	Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
		this.position = position;
		this.icon = icon;
		this.zIndex = zIndex;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	@Override
	void draw(Canvas canvas, BaiduMap map, Resources res) {
		Bitmap bitmap = icon.getBitmap(res);
		if (bitmap != null) {
			PointF p = map.toScreen(position);
			canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2, p.y - bitmap.getHeight(), null);
		}
	}
}
