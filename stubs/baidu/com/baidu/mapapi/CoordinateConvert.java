// Stand-in for Baidu's map SDK: replaces its CoordinateConvert, turning GCJ-02 points into
// BD-09 points with the public conversion formula.
package com.baidu.mapapi;

public class CoordinateConvert {

	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	public static GeoPoint fromGcjToBaidu(GeoPoint point) {
		double x = point.getLongitudeE6() / 1E6;
		double y = point.getLatitudeE6() / 1E6;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
		double lon = z * Math.cos(theta) + 0.0065;
		double lat = z * Math.sin(theta) + 0.006;
		return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
	}

	/** In this stand-in the converted point is not encoded, so it is returned as it is. */
	public static GeoPoint bundleDecode(GeoPoint point) {
		return point;
	}
}
