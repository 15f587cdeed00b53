/*
 * Shows a list of map markers and one popup bubble that opens at the tapped map point. The
 * constructor inflates the popup layout, adds it to the activity's mapView anchored bottom-centre,
 * and hides it. addItem appends to the list and repopulates, so the base class reads size() and
 * createItem again. Tapping a marker focuses it. A map tap that the base class reports as a hit
 * moves the bubble there and shows it; a miss hides it.
 */
package com.tordalin.baidu.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.tordalin.R;
import com.tordalin.ui.ParkingsMapActivity;

import java.util.ArrayList;
import java.util.List;

public final class PopupItemizedOverlay extends ItemizedOverlay {
	// 弹出消息框
	private View popupView;
	private List items = new ArrayList();
	private Drawable marker;
	private ParkingsMapActivity activity;

	public PopupItemizedOverlay(Drawable marker, Context context) {
		super(boundCenterBottom(marker));
		// The context must be a ParkingsMapActivity, or this cast throws, and its mapView must
		// already exist because the popup is added to it right away.
		activity = (ParkingsMapActivity) context;
		this.marker = marker;
		marker.getBounds().centerX();

		LayoutInflater inflater = LayoutInflater.from(activity);
		popupView = inflater.inflate(R.layout.popup_overlay, null);

		// 81：底部水平居中
		MapView.LayoutParams mapParams = new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null,
				81);

		activity.mapView.addView(popupView, mapParams);
		// The bubble is added hidden and stays hidden until a tap on a marker shows it.
		popupView.setVisibility(View.GONE);
	}

	public void addItem(OverlayItem item) {
		items.add(item);
		// populate runs after every add so the base class index range keeps matching size().
		populate();
	}

	@Override
	protected OverlayItem createItem(int index) {
		return (OverlayItem) items.get(index);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
	}

	@Override
	protected boolean onTap(int index) {
		Log.d("MyItemizedOverlay", "into onTap(index ) !");

		setFocus((OverlayItem) items.get(index));

		Log.d("MyItemizedOverlay", "out onTap(index ) !");

		return true;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Log.d("MyItemizedOverlay", "into onTap(GeoPoint p, MapView mapView) !");
		// The base class result decides whether the bubble is shown. The method then returns the
		// result of a second base-class call at the end.
		if (!super.onTap(p, mapView)) {
			popupView.setVisibility(View.GONE);
		} else {
			TextView popupText = ((TextView) popupView
					.findViewById(R.id.map_bubbleText));
			popupText.setText("我在这里 ");
			MapView.LayoutParams geoParams = (MapView.LayoutParams) popupView
					.getLayoutParams();
			// The bubble is placed at the tapped point p, not at the focused item's own point.
			geoParams.point = p;
			activity.mapView.updateViewLayout(popupView, geoParams);
			popupView.setVisibility(View.VISIBLE);
		}
		Log.d("MyItemizedOverlay", "out onTap(GeoPoint p, MapView mapView) !");

		return super.onTap(p, mapView);
	}

	@Override
	public int size() {
		return items.size();
	}

}
