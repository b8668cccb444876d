package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * STAND-IN: the Baidu map renderer's map. It keeps the zoom, the centre, the my-location data and
 * the overlays added (markers, polylines; from any thread) and has its MapView draw them plainly:
 * Web Mercator around the centre, a 256 px world at zoom 0. No tiles.
 */
public class BaiduMap {
	private final MapView view;
	private float zoom = 12;
	private LatLng target = new LatLng(0, 0);
	private boolean myLocationEnabled;
	private MyLocationData locationData;
	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private int width, height;

	BaiduMap(MapView view) {
		this.view = view;
	}

	/**
	 * Zoom is taken as given, with no clamping to the Baidu map's range of zoom levels.
	 */
	public void setMapStatus(MapStatusUpdate update) {
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		if (update.target != null) {
			target = update.target;
		}
		view.postInvalidate();
	}

	/** Moves at once: the stand-in does not animate. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.postInvalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
		view.postInvalidate();
	}

	/** Removes every overlay. */
	public void clear() {
		overlays.clear();
		view.postInvalidate();
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlays.add(overlay);
		view.postInvalidate();
		return overlay;
	}

	public float getZoom() {
		return zoom;
	}

	public LatLng getTarget() {
		return target;
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	void draw(Canvas canvas, int width, int height) {
		this.width = width;
		this.height = height;
		List<Overlay> sorted = new ArrayList<Overlay>(overlays);
		Collections.sort(sorted, new Comparator<Overlay>() {
			@Override
			public int compare(Overlay a, Overlay b) {
				return a.zIndex - b.zIndex;
			}
		});
		for (Overlay overlay : sorted) {
			overlay.draw(canvas, this, view.getResources());
		}
		if (myLocationEnabled && locationData != null) {
			PointF p = toScreen(new LatLng(locationData.latitude, locationData.longitude));
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.argb(60, 30, 111, 184));
			canvas.drawCircle(p.x, p.y, Math.max(12, locationData.accuracy * pixelsPerMetre()), paint);
			paint.setColor(Color.rgb(30, 111, 184));
			canvas.drawCircle(p.x, p.y, 10, paint);
		}
	}

	PointF toScreen(LatLng p) {
		double world = 256 * Math.pow(2, zoom);
		float x = (float) (width / 2 + (p.longitude - target.longitude) / 360 * world);
		float y = (float) (height / 2 - (mercator(p.latitude) - mercator(target.latitude)) / (2 * Math.PI) * world);
		return new PointF(x, y);
	}

	private float pixelsPerMetre() {
		return (float) (256 * Math.pow(2, zoom) / (40075016.7 * Math.cos(Math.toRadians(target.latitude))));
	}

	private static double mercator(double latitude) {
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
	}
}
