// Stand-in for Baidu's map SDK: replaces its Overlay, the base of everything drawn on a MapView.
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {

	/** Draws nothing; subclasses draw themselves. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** Returns true when the overlay handled the tap at the given point. */
	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}
}
