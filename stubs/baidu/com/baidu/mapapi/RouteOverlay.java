// Stand-in for Baidu's map SDK: replaces its RouteOverlay, which draws a driving route as a line
// through the route's step points.
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

public class RouteOverlay extends Overlay {

	private MKRoute route;
	private final Paint paint = new Paint();

	public RouteOverlay(Activity activity, MapView mapView) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setARGB(0xb0, 0x30, 0x60, 0xe0);
		paint.setAntiAlias(true);
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (route == null || route.getNumSteps() < 2) {
			return;
		}
		Projection projection = mapView.getProjection();
		Path path = new Path();
		for (int i = 0; i < route.getNumSteps(); i++) {
			Point pixel = projection.toPixels(route.getStep(i).getPoint(), null);
			if (i == 0) {
				path.moveTo(pixel.x, pixel.y);
			} else {
				path.lineTo(pixel.x, pixel.y);
			}
		}
		canvas.drawPath(path, paint);
	}
}
