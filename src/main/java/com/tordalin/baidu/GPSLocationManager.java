/*
 * Wraps the map SDK's location manager. A search method stores the caller's callback, sets up the
 * providers and registers this object for updates. Each update is then passed to that callback as
 * latitude and longitude, or as an error. Both search methods share the one callback field, so the
 * latest call wins, and stopUpdates unregisters this object.
 */
package com.tordalin.baidu;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKLocationManager;

/**
 * gps定位管理
 */
public class GPSLocationManager implements LocationListener {
	
	private final String tag = "GPSLocationManager";
	private Context ctx;
	private MKLocationManager locationManager;
	private BMapManager mapManager;
	private LocationCallback listener;
	
	public GPSLocationManager(Context ctx) {
		this.ctx = ctx;
		this.mapManager = new BMapManager(ctx);
	}

	/**
	 * 停止定位更新
	 */
	public final void stopUpdates() {
		if (null != this.locationManager)
			this.locationManager.removeUpdates(this);
	}

	/**
	 * 定位查找，同时启用网络和gps
	 */
	public final void searchLocation(LocationCallback listener) {
		Log.d(tag, "---searchLocation---");
		this.listener = listener;

		// The location manager is fetched only here, so stopUpdates does nothing until a search
		// method has run.
		this.locationManager = this.mapManager.getLocationManager();
		this.locationManager.setNotifyInternal(5, 3);
		this.locationManager.enableProvider(1);
		this.locationManager.enableProvider(0);
		this.locationManager.requestLocationUpdates(this);
	}
	
	/**
	 * 只用gps
	 */
	public final void searchLocationByGps(LocationCallback listener) {
		Log.d(tag, "---searchLocationByGps---");
		this.listener = listener;

		this.locationManager = this.mapManager.getLocationManager();
		this.locationManager.setNotifyInternal(6, 3);
		this.locationManager.disableProvider(1);
		this.locationManager.enableProvider(0);
		this.locationManager.requestLocationUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d(tag, "---onLocationChanged---");
		// A null location is reported through onLocationError instead of being dropped, and the
		// listener must already be set by a search method.
		if (null != location)
			listener.onLocationFound(location.getLatitude(),
					location.getLongitude());
		else
			listener.onLocationError();
	}
}
