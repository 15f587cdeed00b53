/*
 * Delayed runnable that ParkingMapView posts on each touch-down; when it fires it checks the
 * view's shared touch state before reporting a long press.
 */
package com.tordalin.ui.view;

import android.util.Log;
import android.view.MotionEvent;

import com.baidu.mapapi.GeoPoint;

final class MapLongPressTask implements Runnable
{
	private MotionEvent event;

	final ParkingMapView mapView;

	public MapLongPressTask(ParkingMapView view, MotionEvent event) {
		this.mapView = view;
		this.event = event;
	}

	@Override
	public final void run()
	{
		 Log.d(ParkingMapView.TAG,"into run（）");
		// Each posted task decrements the counter, so only the task from the latest down reaches
		// 0; it then reports only if the finger neither lifted nor moved past the threshold.
		this.mapView.pendingPresses -= 1;
		if ((this.mapView.pendingPresses > 0) || (this.mapView.released)
				|| (this.mapView.moved))
			return;
		int x = this.mapView.downX;
		int y = this.mapView.downY;
		GeoPoint point = this.mapView.getProjection().fromPixels(x, y);
		 Log.d(ParkingMapView.TAG,
				"touch poinit latidude:"+point.getLatitudeE6()
				 +" longtitude:"+point.getLongitudeE6());
		 this.mapView.callback.onMapClick(point);
		 Log.d(ParkingMapView.TAG,"out run（）");
	}
}
