// Stand-in for Baidu's map SDK: replaces its MapController, which moves the centre of a MapView.
package com.baidu.mapapi;

public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.moveCenter(point);
	}

	/** No animation in this stand-in: the centre simply moves. */
	public void animateTo(GeoPoint point) {
		mapView.moveCenter(point);
	}
}
