// Stand-in for Baidu's map SDK: replaces the layout params of a view placed on a MapView at a
// geographic point. It is a top-level class with this name because the app imports it so.
package com.baidu.mapapi;

import android.view.ViewGroup;

public class MapView$LayoutParams extends ViewGroup.LayoutParams {

	/** Where the child is placed; null places it at the centre of the map view. */
	public GeoPoint point;

	/** Gravity bits saying which part of the child sits on the point, e.g. 81 = bottom centre. */
	public int alignment;

	public MapView$LayoutParams(int width, int height, GeoPoint point, int alignment) {
		super(width, height);
		this.point = point;
		this.alignment = alignment;
	}
}
