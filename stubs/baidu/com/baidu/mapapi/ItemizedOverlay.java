// Stand-in for Baidu's map SDK: replaces its ItemizedOverlay, a list of markers drawn at their
// points that reports which marker a tap hit.
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay extends Overlay {

	private final Drawable defaultMarker;
	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	/** Sets the bounds so that the drawable's bottom centre is at (0, 0). */
	protected static Drawable boundCenterBottom(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 24;
		int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 24;
		drawable.setBounds(-width / 2, -height, width - width / 2, 0);
		return drawable;
	}

	/** Reads the items again through size() and createItem(int). */
	protected final void populate() {
		items.clear();
		int count = size();
		for (int i = 0; i < count; i++) {
			items.add(createItem(i));
		}
	}

	protected abstract OverlayItem createItem(int index);

	public abstract int size();

	public OverlayItem getItem(int index) {
		return items.get(index);
	}

	/** This stand-in draws no focus, so the focused item is not kept. */
	public void setFocus(OverlayItem item) {
	}

	/** Called when the marker of the item at this index is tapped. */
	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		if (point == null || defaultMarker == null) {
			return false;
		}
		Projection projection = mapView.getProjection();
		Point tapped = projection.toPixels(point, null);
		// The last item is drawn on top, so it is hit-tested first.
		for (int i = items.size() - 1; i >= 0; i--) {
			GeoPoint itemPoint = items.get(i).getPoint();
			if (itemPoint == null) {
				continue;
			}
			Point pixel = projection.toPixels(itemPoint, null);
			Rect bounds = new Rect(defaultMarker.getBounds());
			bounds.offset(pixel.x, pixel.y);
			if (bounds.contains(tapped.x, tapped.y)) {
				onTap(i);
				return true;
			}
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (defaultMarker == null) {
			return;
		}
		Projection projection = mapView.getProjection();
		for (OverlayItem item : items) {
			if (item.getPoint() == null) {
				continue;
			}
			Point pixel = projection.toPixels(item.getPoint(), null);
			canvas.save();
			canvas.translate(pixel.x, pixel.y);
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}
}
