// Stand-in for Baidu's map SDK: replaces its MapView. It draws its overlays in list order, hands
// taps to them (topmost first) and places child views at geographic points. No map tiles are
// drawn.
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private final Projection projection = new Projection(this);

	/** West Lake, Hangzhou, until a centre is set. */
	private GeoPoint center = new GeoPoint(30260000, 120165000);

	private float downX, downY;
	private long downTime;
	private boolean tapPossible;

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	void moveCenter(GeoPoint point) {
		if (point == null) {
			return;
		}
		center = point;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
			overlay.draw(canvas, this, false);
		}
	}

	/**
	 * Only taps are handled in this stub: a drag or any other gesture never moves or zooms the
	 * map, unlike Baidu's MapView, which pans the map when it is dragged.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			downTime = event.getEventTime();
			tapPossible = true;
			break;
		case MotionEvent.ACTION_MOVE:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
				tapPossible = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			boolean quick = event.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout();
			if (tapPossible && quick) {
				tapPossible = false;
				tap(projection.fromPixels((int) downX, (int) downY));
			}
			tapPossible = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			tapPossible = false;
			break;
		default:
			break;
		}
		return true;
	}

	private void tap(GeoPoint point) {
		List<Overlay> copy = new ArrayList<Overlay>(overlays);
		for (int i = copy.size() - 1; i >= 0; i--) {
			if (copy.get(i).onTap(point, this)) {
				break;
			}
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			Point anchor;
			if (params.point == null) {
				anchor = new Point(getWidth() / 2, getHeight() / 2);
			} else {
				anchor = projection.toPixels(params.point, null);
			}
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int left = anchor.x;
			int top = anchor.y;
			int horizontal = params.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
			int vertical = params.alignment & Gravity.VERTICAL_GRAVITY_MASK;
			if (horizontal == Gravity.CENTER_HORIZONTAL) {
				left -= width / 2;
			} else if (horizontal == Gravity.RIGHT) {
				left -= width;
			}
			if (vertical == Gravity.CENTER_VERTICAL) {
				top -= height / 2;
			} else if (vertical == Gravity.BOTTOM) {
				top -= height;
			}
			child.layout(left, top, left + width, top + height);
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, null, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
		return params instanceof LayoutParams;
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		ViewGroup.LayoutParams size = new ViewGroup.LayoutParams(getContext(), attrs);
		return new LayoutParams(size.width, size.height, null,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
		return new LayoutParams(params.width, params.height, null,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	/** Where a child view sits on the map: at a geographic point, with the given alignment. */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		/** Where the child is placed; null places it at the centre of the map view. */
		public GeoPoint point;

		/** Gravity bits saying which part of the child sits on the point, e.g. 81 = bottom centre. */
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
