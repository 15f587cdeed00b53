package com.tordalin.baidu.overlay;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.Projection;

/**
 * 以给定半径画圆形图层
 */
public final class CircleOverlay extends Overlay {
	/** 圆心 */
	private GeoPoint center;
	/** 半径，单位：米 */
	private int radius = 0;
	/** 画笔 */
	private Paint paint = null;

	public CircleOverlay(GeoPoint gp, int radius) {
		this.center = gp;
		this.radius = radius;
	}

	@Override
	public final void draw(Canvas canvas, MapView mapView, boolean isShow) {
		Point center = new Point();
		Projection projection = mapView.getProjection();
		projection.toPixels(this.center, center);
		paint = setPaint(paint);
		// metersToEquatorPixels scales for the equator, so dividing by the cosine of the latitude
		// widens the radius to the map scale at the centre. At 60°, the cosine is 0.5, so 500 m is
		// drawn as 1000 equator metres.
		double latitudeCosine = Math
				.cos(Math.toRadians(this.center.getLatitudeE6() / 1E6));
		paint = setPaint(paint);
		// 表示投影
		canvas.drawCircle(center.x, center.y, projection
				.metersToEquatorPixels(Math.round(radius / latitudeCosine)),
				paint);
		super.draw(canvas, mapView, isShow);
	}

	/**
	 * 设置画笔
	 * 
	 * @return paint
	 */
	private Paint setPaint(Paint paint) {
		// The paint is created once and reused on every draw, as a translucent anti-aliased fill.
		if (paint == null) {
			paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setARGB(0x24, 0x2b, 0xd9, 0xff);
			paint.setAntiAlias(true);
		}
		return paint;
	}
}
