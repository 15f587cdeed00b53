// Stand-in for Baidu's map SDK: replaces its Projection. Points are mapped linearly around the
// map centre (which sits at the view's centre pixel) at a fixed scale of 2 metres per pixel.
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {

	/** Ground metres shown by one pixel. */
	static final double METRES_PER_PIXEL = 2.0;

	/** Metres in one degree of latitude. */
	private static final double METRES_PER_DEGREE = 6371000.0 * Math.PI / 180.0;

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		GeoPoint center = mapView.getMapCenter();
		double east = (point.getLongitudeE6() - center.getLongitudeE6()) / 1E6
				* metresPerDegreeLon(center);
		double north = (point.getLatitudeE6() - center.getLatitudeE6()) / 1E6
				* METRES_PER_DEGREE;
		out.x = mapView.getWidth() / 2 + (int) Math.round(east / METRES_PER_PIXEL);
		out.y = mapView.getHeight() / 2 - (int) Math.round(north / METRES_PER_PIXEL);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint center = mapView.getMapCenter();
		double east = (x - mapView.getWidth() / 2) * METRES_PER_PIXEL;
		double north = (mapView.getHeight() / 2 - y) * METRES_PER_PIXEL;
		double lat = center.getLatitudeE6() / 1E6 + north / METRES_PER_DEGREE;
		double lon = center.getLongitudeE6() / 1E6 + east / metresPerDegreeLon(center);
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lon * 1E6));
	}

	/**
	 * Pixels spanned by the given metres measured at the equator. The ground scale at the centre's
	 * latitude is fixed, so an equator metre covers cos(latitude) times as many pixels.
	 */
	public float metersToEquatorPixels(float meters) {
		double cos = Math.cos(Math.toRadians(mapView.getMapCenter().getLatitudeE6() / 1E6));
		return (float) (meters * cos / METRES_PER_PIXEL);
	}

	private static double metresPerDegreeLon(GeoPoint center) {
		return METRES_PER_DEGREE * Math.cos(Math.toRadians(center.getLatitudeE6() / 1E6));
	}
}
