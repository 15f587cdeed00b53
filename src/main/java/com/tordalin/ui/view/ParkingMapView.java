/*
 * Map view that detects long presses itself: each touch-down records the position and posts a
 * MapLongPressTask after the system long-press timeout, while up and move events set flags that
 * the task checks before reporting the coordinate to the hosting context. The one- and
 * two-argument constructors cast the context to both ParkingsMapActivity and MapClickListener, so
 * it must implement both.
 */
package com.tordalin.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.baidu.mapapi.MapView;
import com.tordalin.ui.ParkingsMapActivity;

public class ParkingMapView extends MapView {

	private ParkingsMapActivity activity;
	static String TAG="ParkingMapView ";

	public ParkingMapView(Context context) {
		super(context);
		activity = (ParkingsMapActivity) context;
		setLongClickable(true);
		
		callback=(MapClickListener)context;
	}
	

	MapClickListener callback;
	
	public ParkingMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLongClickable(true);
		activity = (ParkingsMapActivity) context;
		
		callback=(MapClickListener)context;
	}

	public ParkingMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Shared with MapLongPressTask: the down position, the count of tasks still waiting, and
	 * whether the gesture ended or drifted.
	 */
	int downX, downY, pendingPresses;
	boolean released;
	boolean moved;

	/**
	 * 长按地图时，回调按下点的地理坐标。
	 */

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d(TAG,"into onTouchEvent()");
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			pendingPresses++;
			released = moved = false;
			postDelayed(new MapLongPressTask(this, event),
					ViewConfiguration.getLongPressTimeout());
			break;
		case MotionEvent.ACTION_UP:
			released = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Drift beyond 20 pixels on either axis cancels the press; e.g. down at x=100 and a
			// move to x=121 sets moved.
			if (!moved
					&& (Math.abs(downX - x) > 20 || Math.abs(downY - y) > 20))
				moved = true;
		default:
			break;
		}
		
		  Log.d(TAG,"out onTouchEvent()");
		return super.onTouchEvent(event);
	}
}
