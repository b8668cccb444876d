package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * STAND-IN: the Baidu location device. start() hands the listeners the provider's last known
 * fix, then each new one, from Android's LocationManager, on the main thread; with the coordinate
 * type "bd09ll" it hands them on converted from GPS (WGS-84) to Baidu's BD-09.
 */
public class LocationClient {
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Any other type, null included, passes the WGS-84 fix on unconverted, whereas the
			// Baidu SDK's default type is GCJ-02.
			if ("bd09ll".equals(option.coorType)) {
				double[] bd = StubServer.wgsToBd(location.getLongitude(), location.getLatitude());
				location = new Location(location);
				location.setLongitude(bd[0]);
				location.setLatitude(bd[1]);
			}
			for (BDLocationListener l : listeners) {
				l.onReceiveLocation(new BDLocation(location));
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		String provider = option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		try {
			final Location last = manager.getLastKnownLocation(provider);
			if (last != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						locationListener.onLocationChanged(last);
					}
				});
			}
			// Spans under 1000 ms still repeat here, whereas the Baidu SDK locates only once for
			// them.
			manager.requestLocationUpdates(provider, option.scanSpan, 0, locationListener, Looper.getMainLooper());
		} catch (SecurityException e) {
			Log.e("LocationClient", "no location permission: " + e);
		}
	}

	public void stop() {
		manager.removeUpdates(locationListener);
	}
}
