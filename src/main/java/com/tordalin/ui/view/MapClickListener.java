/*
 * Callback receiving the map coordinate that ParkingMapView resolves from a long press.
 */
package com.tordalin.ui.view;

import com.baidu.mapapi.GeoPoint;

public interface MapClickListener {

	public void onMapClick(GeoPoint geoPoint);
}
